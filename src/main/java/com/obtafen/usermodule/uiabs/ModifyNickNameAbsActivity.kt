/*
 * Lets the user change their nickname from a view with id et_nick_name, which may be either an
 * InputViewImp or a plain EditText; initView keeps whichever type it finds. modifyName sends the
 * entered text to the view model. The observer on modifuNickNameStatus then calls modifySuccess
 * and closes the screen on code 1000, or passes the code and message to modifyFail.
 */
package com.obtafen.usermodule.uiabs

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.IModifyNickNameActivity
import com.obtafen.usermodule.imp.InputViewImp
import com.obtafen.usermodule.vmabs.ModifyNickNameAbsViewModel

abstract class ModifyNickNameAbsActivity<VM : ModifyNickNameAbsViewModel> : UMBaseActivity<VM>(),
    IModifyNickNameActivity {



    var nickNameInput: InputViewImp? = null
    var nickNameEditText: EditText? = null
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initView()
        initViewModel()
    }

    private fun initView() {
        val input = findViewById<View>(R.id.et_nick_name)
        if (input is InputViewImp) {
            nickNameInput = input
        } else if (input is EditText) {
            nickNameEditText = input
        }
    }

    fun modifyName() {
        // The view that is absent contributes an empty string, so the combined text is just the
        // text of the one present. An empty result returns without showing loading.
        val input = nickNameInput?.getText() ?: ""
        val edit = nickNameEditText?.text ?: ""
        val nickName = input + edit
        if (nickName.length < 1) {
            return
        }
        showLoading()
        viewModel.modifyNickName(nickName)
    }

    private fun initViewModel() {
        // Registered in onViewCreated after initView, so results arrive only while this activity's
        // lifecycle is active.
        viewModel.modifuNickNameStatus.observe(this) {
            dismissLoading()
            if (it.code == 1000) {
                modifySuccess()
                finish()
            } else {
                modifyFail(it.code, it.msg)
            }

        }
    }

}
