package com.obtafen.usermodule.imp

/** What the nickname screen does with the answer. */
interface IModifyNickNameActivity {
    fun modifySuccess()
    fun modifyFail(code: Int, msg: String)
}
