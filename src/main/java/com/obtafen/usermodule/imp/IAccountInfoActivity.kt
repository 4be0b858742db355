package com.obtafen.usermodule.imp

/** The account screen's row actions and the log-out answer. */
interface IAccountInfoActivity {
    fun avatarReadyChange()
    fun nicknameReadyChange()
    fun passwordReadyChange()
    fun logoutSuccess()
    fun logoutFail(code: Int, msg: String)
}
