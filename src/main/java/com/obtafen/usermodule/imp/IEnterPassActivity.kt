package com.obtafen.usermodule.imp

/** What the password screen does with the register or reset answer. */
interface IEnterPassActivity {
    fun registerSuccess()
    fun registerFail(code: Int, msg: String)
    fun passResetSuccess()
    fun passResetFail(code: Int, msg: String)
    fun passwordDiff()
}
