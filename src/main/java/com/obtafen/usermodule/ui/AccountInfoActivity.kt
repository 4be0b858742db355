/*
 * The account screen on AccountInfoAbsActivity: the avatar row picks and uploads a new picture,
 * the nickname row opens its editor, the password row starts a password change by mail code.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.AccountInfoAbsActivity
import com.obtafen.usermodule.vmabs.AccountInfoAbsViewModel
import com.solvafen.core.dialog.showTips

class AccountInfoActivity : AccountInfoAbsActivity<AccountInfoAbsViewModel>() {
    override fun bindViewModel(): AccountInfoAbsViewModel =
        AccountInfoAbsViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

    override fun bindTheme(): Int = R.style.BaseSetUpStyle

    override fun avatarReadyChange() {
        startActivity(Intent(this, SelectPictureActivity::class.java))
    }

    override fun nicknameReadyChange() {
        startActivity(Intent(this, ModifyNickNameActivity::class.java))
    }

    override fun passwordReadyChange() {
        RegisterActivity.startRegisterActivity(1, this, userManager.userAccount)
    }

    override fun logoutSuccess() {}

    override fun logoutFail(code: Int, msg: String) {
        showTips(supportFragmentManager, this, msg)
    }
}
