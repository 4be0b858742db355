/*
 * Drives a screen where the user enters an email address and accepts the terms before asking the
 * view model for a verification code: for registration when type is 0, and for a password reset
 * otherwise. onViewCreated reads the type and any prefilled account from the intent, then wires
 * the views and observes the view model's result. The submit button's look follows two flags,
 * emailEnable and agreementAgree, which the text watcher, the checkbox and the click handler all
 * update. Subclasses supply the reactions to a bad format, success and failure.
 */
package com.obtafen.usermodule.uiabs

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.absActivity.IRegisterActivity
import com.obtafen.usermodule.imp.InputViewImp
import com.obtafen.usermodule.util.UMUtil
import com.obtafen.usermodule.vmabs.RegisterAbsViewModel

abstract class RegisterAbsActivity<VM : RegisterAbsViewModel> : UMBaseActivity<VM>(), IRegisterActivity {

    var viewBtnRegister: View? = null
    private var buttonDisable: Drawable? = null
    private var buttonEnable: Drawable? = null
    var emailInput: InputViewImp? = null
    var emailEditText: EditText? = null

    /**
     * Resolves the two theme attributes to the drawables for the submit button's enabled and
     * disabled backgrounds; submitEnable only swaps between these, so they must be loaded before
     * it runs.
     */
    private fun dealAttr() {
        val buttonEnable = TypedValue()
        context.theme!!.resolveAttribute(R.attr.buttonEnableColor, buttonEnable, true)
        val buttonEnableId = buttonEnable.resourceId
        this.buttonEnable =
            resources.getDrawable(buttonEnableId, theme)

        val buttonDisable = TypedValue()
        context.theme!!.resolveAttribute(R.attr.buttonDisableColor, buttonDisable, true)
        val buttonDisableId = buttonDisable.resourceId
        this.buttonDisable = resources.getDrawable(buttonDisableId, theme)
    }

    var type = 0//0注册，1修改密码，2忘记密码
    var account: String? = null
    var tvTitle: TextView? = null
    var tvTips: TextView? = null
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        // Missing extras fall back to type 0, so the screen defaults to registration.
        type = intent.getIntExtra(PASS_TYPE, 0)
        account = intent.getStringExtra(ACCOUNT)
        Log.e("TAG", "onViewCreated:type $type")
        initView()
        initViewModel()
    }

    private var agreeCheckBox: CheckBox? = null
    private var agreementAgree = false
    override fun onActivityResume() {
        super.onActivityResume()
        // dealAttr must run before submitEnable here, because submitEnable only assigns the
        // drawables that dealAttr loads.
        dealAttr()
        submitEnable(emailEnable && agreementAgree)
    }

    private var termService: View? = null
    private var privacy: View? = null
    private var emailEnable = false
    private val emailWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {

            if (s == null) return
            emailEnable = s.length >= 6 && UMUtil.verifyEmail(s.toString())
            submitEnable(emailEnable && agreementAgree)
        }
    }
    private fun initView() {
        tvTitle = findViewById(R.id.tv_email_enter_title)
        tvTips = findViewById(R.id.tv_email_enter_tips)
        if (type == 0) {
            tvTitle?.text = "Register"
            tvTips?.text = "Register an account"
        } else if (type == 1) {
            tvTitle?.text = "Change Password"
            tvTips?.text = "Use mailbox to retrieve password"
        }else if (type == 2) {
            tvTitle?.text = "Forget Password"
            tvTips?.text = "Use mailbox to retrieve password"
        }
        // The email field is either an InputViewImp or a plain EditText; exactly one of emailInput
        // and emailEditText ends up set, so the null-safe calls below act only on the one present.
        val emailInput = findViewById<View>(R.id.et_register_email)
        if (emailInput is InputViewImp) {
            this.emailInput = emailInput
        } else {
            emailEditText = emailInput as EditText
        }
        this.emailInput?.addTextWatcher(emailWatcher)
        this.emailEditText?.addTextChangedListener(emailWatcher)
        // A prefilled account is written into whichever field exists; on an EditText this fires
        // emailWatcher, which updates emailEnable.
        account?.let {
            this.emailInput?.setText(it)
            this.emailEditText?.setText(it)
        }
        viewBtnRegister = findViewById(R.id.btn_submit)
        viewBtnRegister?.setOnClickListener {
            // The click handler stays attached whatever the button looks like, so the agreement
            // flag is checked again here.
            if (!agreementAgree) {
                return@setOnClickListener
            }
            val text1 = this.emailInput?.getText() ?: ""
            val richEditorText = emailEditText?.text ?: ""
            val email: String = "$text1$richEditorText"
            emailEnable = email.length >= 6 && UMUtil.verifyEmail(email)
            if (!emailEnable) {
                emailFormatError()
                return@setOnClickListener
            }
            account = email
            showLoading()
            // Type 0 requests a registration code; any other type, including 1 and 2, requests a
            // reset code.
            if (type == 0){
                viewModel.requestRegisterCode(email)
            }else{
                viewModel.requestResetCode(email)
            }

        }

        agreeCheckBox = findViewById(R.id.ck_agree_agreement)
        agreeCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            agreementAgree = isChecked
            submitEnable(agreementAgree && emailEnable)
        }
        termService = findViewById(R.id.tv_terms_service)
        (termService as TextView).text = getString(R.string.terms_of_use)

        // Title and theme colors of the web page, shared by both links
        var fontColor = Color.WHITE
        var themeColor = Color.BLACK
        val typedValue = TypedValue()
        context.theme!!.resolveAttribute(R.attr.webTitleTextColor, typedValue, true)
        val typefaceId = typedValue.resourceId
        val internalTheme = TypedValue()
        context.theme!!.resolveAttribute(R.attr.webTitleThemeColor, internalTheme, true)
        val themeId = internalTheme.resourceId
        // Colors are resolved once, here, and captured by both link listeners; from API 23 the
        // theme-aware getColor overload is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fontColor = resources.getColor(typefaceId, theme)
            themeColor = resources.getColor(themeId, theme)
        } else {
            fontColor = resources.getColor(typefaceId)
            themeColor = resources.getColor(themeId)
        }
        termService?.setOnClickListener {
            SuperWebViewActivity.openSuperWebViewActivity(
                activity,
                UserModuleRouter.getTermsOfServiceHtmlUrl(),
                "User agreed",
                fontColor,
                themeColor,
                R.drawable.nav_return
            )
        }

        privacy = findViewById(R.id.tv_privacy)
        (privacy as TextView).text = getString(R.string.privacy_policy)
        privacy?.setOnClickListener {
            SuperWebViewActivity.openSuperWebViewActivity(
                activity,
                UserModuleRouter.getPrivacyPolicyHtmlUrl(),
                "Privacy Policy",
                fontColor,
                themeColor,
                R.drawable.nav_return
            )
        }

    }

    open fun submitEnable(enable: Boolean) {

        if (enable) {
            viewBtnRegister?.background = buttonEnable
        } else {

            viewBtnRegister?.background = buttonDisable
        }
    }

    abstract fun emailFormatError()

    private fun initViewModel() {
        // Every response dismisses the loading shown by the submit click; code 1000 is treated as
        // success, and any other code is passed with its message to registerFail.
        viewModel.registerStatus.observe(this) {
            dismissLoading()
            if (it.code == 1000) {
                registerSuccess()
            } else {
                registerFail(it.code, it.msg)
            }

        }
    }

    companion object {
        //1是密码设置 2是忘记密码
        public const val PASS_TYPE: String = "type"
        /**
         * Intent extra key for the email to prefill; the submit click also writes the submitted
         * email back into account.
         */
        public const val ACCOUNT: String = "account"
    }
}
