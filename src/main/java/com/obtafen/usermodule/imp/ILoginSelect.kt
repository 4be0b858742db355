package com.obtafen.usermodule.imp

/** The login chooser's choices and the stages of a social sign-in (socialType 1 Google, 2 Facebook). */
interface ILoginSelect {
    fun googleClick()
    fun facebookClick()
    fun emailClick()
    fun register()
    fun forgetPassword()
    fun socialLoginStart(socialType: Int)
    fun socialLoginSuccess(socialType: Int)
    fun socialLoginFinish(socialType: Int)
    fun socialLoginInterrupted(socialType: Int)
    fun socialLoginInvalidAccount(socialType: Int)
    fun socialLoginNetworkError(socialType: Int)
    fun socialSignFailed(socialType: Int, msg: String)
    fun socialSignCancel(socialType: Int)
}
