package com.obtafen.usermodule.absActivity

/** What the e-mail login screen does with each login answer. */
interface ILoginActivity {
    fun loginSuccess()
    fun accountNotExist()
    fun loginPassWdError()
    fun accountFormatError()
    fun loginUnHandleError(code: Int, msg: String)
}
