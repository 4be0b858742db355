/*
 * Shows a screen for choosing how to log in: Google, Facebook, email, register or forgot password.
 * onViewCreated wires the click listeners and the status observer, binds this activity as the
 * Facebook callback and registers a Google result launcher, which is unregistered on destroy. A
 * successful Google or Facebook sign-in becomes a ThirdPartyUserInfo passed to openBaseRequest.
 * The resulting otherLoginStatus then either finishes the screen or leads to registerBindThird.
 */
package com.obtafen.usermodule.uiabs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

import com.obtafen.platformapi.bean.GoogleUserInfo
import com.obtafen.platformapi.bean.ThirdPartyUserInfo
import com.obtafen.platformapi.sociallogin.facebook.FBLoginCallback
import com.obtafen.platformapi.sociallogin.facebook.FacebookLogin
import com.obtafen.platformapi.sociallogin.google.GoogleLoginCallback
import com.obtafen.platformapi.sociallogin.google.GoogleThirdLogin
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.ILoginSelect
import com.obtafen.usermodule.vmabs.LoginSelectAbsViewModel
import com.facebook.FacebookException
import com.google.android.gms.common.api.ApiException

/**
 * The activity is its own callback for both Facebook and Google sign-in results.
 */
abstract class LoginSelectAbsActivity<VM: LoginSelectAbsViewModel> : UMBaseActivity<VM>(),
    ILoginSelect, FBLoginCallback, GoogleLoginCallback {
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        // The Facebook callback manager is created, bound to this activity and registered in one
        // chain, once per creation.
        FacebookLogin.initCallbackManager()
            .bindFBLoginCallback(this)
            .registerLoginCallback()
        // googleSignLauncher is lateinit, so calling googleClick or onActivityDestroy before this
        // assignment throws UninitializedPropertyAccessException.
        googleSignLauncher =
            GoogleThirdLogin.registerGoogleForActivityResult(this as AppCompatActivity, this)
    }

    private fun initView(){
        findViewById<View>(R.id.ll_login_google).setOnClickListener {
            googleClick()
        }
        findViewById<View>(R.id.ll_login_facebook).setOnClickListener {
            facebookClick()
        }
        findViewById<View>(R.id.ll_login_email).setOnClickListener {
            emailClick()
        }
        findViewById<View>(R.id.tv_register).setOnClickListener {
            register()
        }
        findViewById<View>(R.id.tv_forgot).setOnClickListener {
            forgetPassword()
        }
        viewModel.otherLoginStatus.observe(this) { status ->
            Log.e("TAG", "initViewModel: ${status.code}" )
            // dismissLoading is posted to the handler instead of being called inline in the
            // observer.
            handler.post{
                dismissLoading()
            }
            // Code 1000 finishes the activity. Codes 1076, 1055 and 1056 show a long toast and
            // then call registerBindThird. Any other code only has its loading dismissed.
            when(status.code){
                1000 ->{
                    Log.i("login", "第三方的登录成功")
                    finish()
                }
                1076,
                1055,1056 ->{
                    Toast.makeText(
                        this,
                        "Account not bind,please first register",
                        Toast.LENGTH_LONG
                    ).show()
                    registerBindThird()
                }
                else ->{}
            }

        }
    }

    /**
     * The launcher's lifetime runs from onViewCreated to onActivityDestroy.
     */
    private lateinit var googleSignLauncher: ActivityResultLauncher<Int>

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        googleSignLauncher.unregister()
    }



    abstract fun registerBindThird()

    override fun googleClick() {
        // The value 200 is passed as the launcher's input to the contract that GoogleThirdLogin
        // registered.
        googleSignLauncher.launch(200)
    }

    override fun facebookClick() {
        FacebookLogin.starLogin(this as Activity)
    }


    override fun fbLoginSuccessCallback(
        id: String,
        name: String,
        gender: String,
        email: String,
        locale: String,
        photoAddress: String
    ) {
        // The Facebook result is sent with user_type 2, against 1 for Google. gender and
        // photoAddress are not copied into the request.
        val data  = ThirdPartyUserInfo()
        data.open_id = id
        data.user_type = 2
        data.nickname = name
        data.locale = locale
        data.email = email
        viewModel.openBaseRequest(data)

    }

    override fun fbLoginFailed(facebookException: FacebookException) {

    }

    override fun googleLoginSuccess(googleUserInfo: GoogleUserInfo) {
        // The same fields as the Facebook path are taken from GoogleUserInfo.
        val data  = ThirdPartyUserInfo()
        data.open_id = googleUserInfo.id
        data.user_type = 1
        data.nickname = googleUserInfo.name
        data.locale = googleUserInfo.locale
        data.email = googleUserInfo.email
        viewModel.openBaseRequest(data)
    }

    override fun googleLoginFailed(apiException: ApiException) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result, whatever its request code, goes to FacebookLogin first and then to super.
        FacebookLogin.handleOnActivityResult(requestCode,resultCode,data)
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun socialLoginStart(socialType: Int) {

    }

    override fun socialLoginSuccess(socialType: Int) {

    }

    override fun socialLoginFinish(socialType: Int) {

    }

    override fun socialLoginInterrupted(socialType: Int) {

    }

    override fun socialLoginInvalidAccount(socialType: Int) {

    }

    override fun socialLoginNetworkError(socialType: Int) {

    }

    override fun socialSignFailed(socialType: Int, msg: String) {

    }

    override fun socialSignCancel(socialType: Int) {

    }
}
