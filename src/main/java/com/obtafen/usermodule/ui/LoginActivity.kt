/*
 * E-mail and password login on LoginAbsActivity; a successful login closes the login screens.
 * Sign-up and a forgotten password open RegisterActivity (types 0 and 2).
 */
package com.obtafen.usermodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.helper.ActivityManageHelper
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.LoginAbsActivity
import com.obtafen.usermodule.vmabs.LoginAbsViewModel

class LoginActivity : LoginAbsActivity<LoginAbsViewModel>() {
    override fun bindLayout(): Int = R.layout.activity_login

    override fun bindViewModel(): LoginAbsViewModel =
        LoginAbsViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

    override fun bindTheme(): Int = R.style.BaseSelectLoginStyle

    override fun loginSuccess() {
        // Only the login chooser is finished besides this screen; every other screen on the stack
        // stays.
        ActivityManageHelper.getInstance().finshActivities(SelectLoginActivity::class.java)
        finish()
    }

    override fun forgetPassword() {
        // Type 2 is the forgotten-password path and type 0 below is sign-up, both with no account
        // passed.
        RegisterActivity.startRegisterActivity(2, this)
    }

    override fun startRegisterActivity() {
        RegisterActivity.startRegisterActivity(0, this)
    }

    companion object {
        @JvmStatic
        fun startLoginActivity(activity: Activity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }
}
