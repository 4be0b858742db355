/*
 * Drives the password entry screen used for both registration and password reset. onViewCreated
 * reads the account, code and type from the launching intent. It then binds the two password
 * fields and the submit button, and observes the view model's result streams. Two text watchers
 * each keep a length flag for their field, and both the button background and the click handler
 * need both flags true. On click, the passwords are length-checked and compared, then sent to
 * register or passwordReset by type, and the matching observer dismisses loading and calls the
 * success or failure hook.
 */
package com.obtafen.usermodule.uiabs

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.IEnterPassActivity
import com.obtafen.usermodule.imp.InputViewImp
import com.obtafen.usermodule.vmabs.EnterPassAbsViewModel

abstract class EnterPassAbsActivity<VM : EnterPassAbsViewModel> : UMBaseActivity<VM>(),
    IEnterPassActivity {
    companion object {
        const val ACCOUNT = "account"
        const val EMAIL_CODE = "code"
        const val PASS_TYPE = "type"        // 0=注册  1=密码重置
    }

    private val TAG = "VerifyCodeAbsActivity"
    /**
     * Each password field is held either as an InputViewImp or as an EditText. initView fills
     * exactly one of each pair, and the other stays null.
     */
    var passwordInput: InputViewImp? = null
    var passwordConfirmInput: InputViewImp? = null
    var passwordEditText: EditText? = null
    var passwordConfirmEditText: EditText? = null
    var viewBtnComplete: View? = null
    /**
     * Set by the watchers when the field holds at least six characters. Both flags must be true
     * for submission.
     */
    private var passwordEnable = false
    private var passwordConfirmEnable = false

    private var account: String? = null
    private var passType: Int = 0
    private var emailCode: String? = null

    /**
     * Resolves the theme's enable and disable button attributes to drawables. It runs on every
     * resume, so submitEnable uses the current theme's backgrounds.
     */
    private fun dealAttr() {
        val buttonEnableTypedValue = TypedValue()
        context.theme.resolveAttribute(
            R.attr.buttonEnableColor,
            buttonEnableTypedValue,
            true
        )
        val enableId = buttonEnableTypedValue.resourceId
        buttonEnable = resources.getDrawable(enableId, theme)
        Log.e("TAG", "dealAttr: $buttonEnable")

        val buttonDisableTypedValue = TypedValue()
        context.theme.resolveAttribute(
            R.attr.buttonDisableColor,
            buttonDisableTypedValue,
            true
        )
        val disableId = buttonDisableTypedValue.resourceId
        buttonDisable = resources.getDrawable(disableId, theme)
        Log.e("TAG", "dealAttr: $buttonDisable")
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        account = intent.getStringExtra(ACCOUNT)
        passType = intent.getIntExtra(PASS_TYPE, 0)
        emailCode = intent.getStringExtra(EMAIL_CODE)

        // Missing extras are only logged and the screen still opens. The submit click later
        // returns without sending anything.
        if (account == null || emailCode == null) {
            Log.e(
                TAG,
                "onViewCreated: Intent 请传入必须参数 VerifyCodeAbsActivity.ACCOUNT EMAIL_CODE"
            )
        }

        initView()
        initViewModel()
    }

    private val passwordWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            s ?: return
            // For example, five characters leave this flag false, so the button keeps the disabled
            // background even when the confirm field is valid.
            passwordEnable = s.length >= 6
            submitEnable(passwordEnable && passwordConfirmEnable)
        }
    }

    private val passwordConfirmWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            s ?: return
            passwordConfirmEnable = s.length >= 6
            submitEnable(passwordEnable && passwordConfirmEnable)
        }
    }

    var buttonEnable: Drawable? = null
    var buttonDisable: Drawable? = null

    /**
     * Only the background changes here. The click handler checks both flags itself before sending
     * anything.
     */
    open fun submitEnable(enable: Boolean) {
        if (enable) {
            viewBtnComplete?.background = buttonEnable
        } else {
            viewBtnComplete?.background = buttonDisable
        }
    }

    private fun initViewModel() {
        // Loading is dismissed first in every case. Code 1000 means success, and any other code
        // goes to the failure hook with the result's code and message.
        viewModel.registerStatus.observe(this) {
            dismissLoading()
            if (it.code == 1000) {
                registerSuccess()
            } else {
                registerFail(it.code, it.msg)
            }
        }
        viewModel.passRestStatus.observe(this) {
            dismissLoading()
            if (it.code == 1000) {
                passResetSuccess()
            } else {
                passResetFail(it.code, it.msg)
            }
        }
    }

    private fun initView() {
        val enterPass: View = findViewById(R.id.et_enter_password)
        if (enterPass is InputViewImp) {
            passwordInput = enterPass
        } else {
            // A view that is neither type makes this cast throw ClassCastException.
            passwordEditText = enterPass as EditText
        }
        passwordInput?.addTextWatcher(passwordWatcher)
        passwordEditText?.addTextChangedListener(passwordWatcher)


        val enterConfirmPass: View = findViewById(R.id.et_enter_confirm_password)
        if (enterConfirmPass is InputViewImp) {
            passwordConfirmInput = enterConfirmPass
        } else {
            passwordConfirmEditText = enterConfirmPass as EditText
        }
        passwordConfirmInput?.addTextWatcher(passwordConfirmWatcher)
        passwordConfirmEditText?.addTextChangedListener(passwordConfirmWatcher)

        viewBtnComplete = findViewById(R.id.btn_submit)
        viewBtnComplete?.setOnClickListener {
            if (passwordEnable && passwordConfirmEnable) {
                // Only one of each pair is non-null, so concatenating gives that field's text. For
                // example, an InputViewImp holding abcdef with no EditText yields abcdef plus an
                // empty string, which is abcdef.
                val pass1 = passwordInput?.getText() ?: ""
                val pass2 = passwordEditText?.text ?: ""
                val pass_1 = passwordConfirmInput?.getText() ?: ""
                val pass_2 = passwordConfirmEditText?.text ?: ""
                val passSize = pass1 .plus( pass2).length
                val passConfirmSize = pass_1 .plus( pass_2).length
                // The 30-character cap is reported through passResetFail with code -1000,
                // whichever type the screen was opened with.
                if (passSize > 30 || passConfirmSize > 30) {
                    passResetFail(-1000, "Password Max Length is 30")
                    return@setOnClickListener
                }
                if (pass1 + pass2 != pass_1 + pass_2) {
                    passwordDiff()
                    return@setOnClickListener
                }
                // Returns silently, without showing loading, when the intent lacked either extra.
                if (account == null || emailCode == null) {
                    return@setOnClickListener
                }
                // Type 0 registers and any other value resets. The showLoading call here is paired
                // with dismissLoading in the observers.
                if (passType == 0) {
                    showLoading()
                    viewModel.register(account!!, pass1 + pass2, emailCode!!)
                } else {
                    showLoading()
                    viewModel.passwordReset(account!!, pass1 + pass2, emailCode!!)
                }
            }
        }
    }

    override fun onActivityResume() {
        super.onActivityResume()
        // Backgrounds are reloaded before the button is reset to disabled. It then shows disabled
        // until the next text change updates it.
        dealAttr()
        submitEnable(false)
    }

    override fun onActivityPause() {
        super.onActivityPause()
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
    }
}
