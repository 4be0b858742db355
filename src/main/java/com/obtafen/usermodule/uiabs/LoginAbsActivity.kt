/*
 * Runs an email-and-password login screen. Two text watchers check the fields, keep one flag per
 * field and switch the submit button between two drawables taken from the theme. A click sends the
 * entered text to the view model, and the observed login status is passed to one handler method
 * per code. onViewCreated wires the views before it starts observing. Every resume reloads the
 * drawables and then applies the button state again. Subclasses supply forgetPassword and
 * startRegisterActivity.
 */
package com.obtafen.usermodule.uiabs

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.solvafen.core.dialog.showTips
import com.obtafen.usermodule.R
import com.obtafen.usermodule.absActivity.ILoginActivity
import com.obtafen.usermodule.imp.InputViewImp
import com.obtafen.usermodule.util.UMUtil
import com.obtafen.usermodule.vmabs.LoginAbsViewModel

/**
 * VM must extend LoginAbsViewModel, because this class calls emailLogin and observes loginStatus
 * on it.
 */
abstract class LoginAbsActivity<VM:LoginAbsViewModel>: UMBaseActivity<VM>(), ILoginActivity {

    /**
     * These are null until dealAttr runs on the first resume, and each later resume loads them
     * again.
     */
    var buttonEnable:Drawable?=null
    var buttonDisable:Drawable?=null

    /**
     * Only the two watchers set these flags. Submit counts as enabled only while both are true.
     */
    private var emailEnable:Boolean=false
    private var passwordEnable:Boolean=false

    var viewBtnLogin: View?=null
    var logUp: View?=null
    var forgetPassword:View?=null
    var viewGoogle:View?=null
    var viewFB:View?=null

    /**
     * Each theme attribute is resolved to a resource id, with references followed, and that id is
     * loaded as a drawable against the current theme.
     */
    private fun dealAttr(){
        val mainType = TypedValue()
        context.theme.resolveAttribute(R.attr.buttonEnableColor, mainType, true)
        buttonEnable= resources.getDrawable(mainType.resourceId,theme)

        val mainType2 = TypedValue()
        context.theme.resolveAttribute(R.attr.buttonDisableColor, mainType2, true)
        buttonDisable= resources.getDrawable(mainType2.resourceId,theme)
    }


    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initViewModel()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        dealAttr()
        // Applies the button state again, using the drawables just loaded, so the button matches
        // the current flags.
        submitEnable(passwordEnable&&emailEnable)
    }

    var emailInput: InputViewImp?=null
    var emailEditText: EditText?=null
    private val emailWatcher=object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            if(editable==null){
                return
            }
            val beyondSix=editable.length>=6
            val isEmail= UMUtil.verifyEmail(editable.toString())
            emailEnable=beyondSix&&isEmail
            submitEnable(passwordEnable&&emailEnable)
        }
    }
    var passwordInput: InputViewImp?=null
    var passwordEditText: EditText?=null
    private val passwordWatcher=object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            if(editable==null){
                return
            }
            // The password only needs a length check. "12345" turns submit off, and "123456" turns
            // it on if the email flag is also true.
            passwordEnable=editable.length>=6

            submitEnable(passwordEnable&&emailEnable)
        }
    }
    private fun initView(){
        // The input fields are either an InputViewImp or a plain EditText, depending on the layout
        val emailView=findViewById<View>(R.id.et_login_email)
        // Only one field of each pair is set and the other stays null, so the safe-call lines
        // attach the watcher only to the view that exists. A view that is neither type makes the
        // cast throw.
        if(emailView is InputViewImp){
            emailInput=emailView
        }else{
            emailEditText=emailView as EditText
        }
        emailInput?.addTextWatcher(emailWatcher)
        emailEditText?.addTextChangedListener(emailWatcher)

        val passwordView=findViewById<View>(R.id.et_login_password)
        if(passwordView is InputViewImp){
            passwordInput=passwordView
        }else{
            passwordEditText=passwordView as EditText
        }
        passwordInput?.addTextWatcher(passwordWatcher)
        passwordEditText?.addTextChangedListener(passwordWatcher)


        // A click does nothing unless both flags are true. The button background can change, but
        // clickability is decided here.
        viewBtnLogin= findViewById<View>(R.id.btn_submit)?.also {
            it.setOnClickListener {s->
                if(passwordEnable&&emailEnable){
                    // Only one view of each pair is present, and the null one gives "". Adding the
                    // two therefore gives the text of whichever field exists.
                    val email=emailInput?.text?:""
                    val email2=emailEditText?.text?:""
                    val pass=passwordInput?.text?:""
                    val pass2=passwordEditText?.text?:""
                    // The loading indicator shown here is hidden in initViewModel once a status
                    // arrives.
                    showLoading()
                    viewModel.emailLogin(email+email2, pass+pass2)
                    Log.e("TAG", "initView: $email$email2", )
                }
            }
        }

        logUp= findViewById<View>(R.id.login_log_up).also {
            Log.e("TAG", "initView:33 $it", )
            it?.setOnClickListener {
                startRegisterActivity()
            }
        }

        forgetPassword= findViewById<View>(R.id.login_forget_pass)?.also {
            it.setOnClickListener {
                forgetPassword()
            }
        }

        viewGoogle= findViewById<View>(R.id.login_by_google)?.also {
            it.setOnClickListener {

            }
        }

        viewFB= findViewById<View>(R.id.login_by_facebook)?.also {
            it.setOnClickListener {

            }
        }
    }

    private fun initViewModel(){
        // Each status is routed by code. Any code without its own branch goes to
        // loginUnHandleError with its code and msg. The loading indicator is hidden after every
        // branch.
        viewModel.loginStatus.observe(this) { status ->
            Log.e("TAG", "initViewModel: ${status.code}" )
            when(status.code){
                1000 ->{
                    loginSuccess()
                }
                1055 ->{
                    accountNotExist()
                }
                1053 ->{
                    loginPassWdError()
                }
                1052 ->{
                    accountFormatError()
                }
               else ->{
                   loginUnHandleError(status.code,status.msg)
               }
            }
            dismissLoading()
        }

    }

    /**
     * This method only swaps the background. It does not call setEnabled, and subclasses may
     * override it.
     */
    open fun submitEnable(enable:Boolean){
        val btn= (viewBtnLogin as Button?)
        if(enable){
            viewBtnLogin?.background =buttonEnable
        }else{
            viewBtnLogin?.background =buttonDisable
        }
    }

    override fun accountNotExist() {
        showTips(supportFragmentManager,this,"Account not exist")
    }

    abstract fun forgetPassword()

    override fun loginPassWdError() {
        showTips(supportFragmentManager,this,"Password not correct")
    }

    override fun accountFormatError() {
        showTips(supportFragmentManager,this,"Email format error")
    }

    abstract fun startRegisterActivity()

    /**
     * Shows a fixed message whatever the code and msg are.
     */
    override fun loginUnHandleError(code: Int, msg: String) {
        showTips(supportFragmentManager,this,"Login network error")
    }
}
