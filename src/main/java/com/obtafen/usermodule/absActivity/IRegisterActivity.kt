package com.obtafen.usermodule.absActivity

/** What the e-mail screen does when the mail code was sent, or was refused. */
interface IRegisterActivity {
    fun registerSuccess()
    fun registerFail(code: Int, msg: String)
}
