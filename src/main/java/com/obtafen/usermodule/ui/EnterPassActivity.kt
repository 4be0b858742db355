/*
 * Sets the password on EnterPassAbsActivity. A registration signs the user in, so every login
 * screen closes; a reset closes the code screens and leaves the login screen to sign in again.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.helper.ActivityManageHelper
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.EnterPassAbsActivity
import com.obtafen.usermodule.vmabs.EnterPassAbsViewModel
import com.solvafen.core.dialog.showTips

class EnterPassActivity : EnterPassAbsActivity<EnterPassAbsViewModel>() {
    override fun bindLayout(): Int = R.layout.activity_enter_password

    override fun bindViewModel(): EnterPassAbsViewModel =
        EnterPassAbsViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

    override fun bindTheme(): Int = R.style.RegisterStyle

    /**
     * Each listed class is finished through ActivityManageHelper first, then this screen finishes
     * itself, so the screens under it in the flow go too.
     */
    private fun closeFlow(vararg screens: Class<*>) {
        screens.forEach { ActivityManageHelper.getInstance().finshActivities(it) }
        finish()
    }

    /**
     * Registration also closes LoginActivity and SelectLoginActivity, because the new account is
     * already signed in.
     */
    override fun registerSuccess() =
        closeFlow(RegisterActivity::class.java, VerifyCodeActivity::class.java, LoginActivity::class.java, SelectLoginActivity::class.java)

    /**
     * A refused registration only shows the server's message; the screen stays open so the user
     * can try again.
     */
    override fun registerFail(code: Int, msg: String) {
        showTips(supportFragmentManager, this, msg)
    }

    override fun passResetSuccess() {
        Toast.makeText(this, R.string.password_reset_done, Toast.LENGTH_LONG).show()
        // Only the two code screens close here, so an open LoginActivity stays underneath for the
        // new sign-in.
        closeFlow(RegisterActivity::class.java, VerifyCodeActivity::class.java)
    }

    override fun passResetFail(code: Int, msg: String) {
        showTips(supportFragmentManager, this, msg)
    }

    /**
     * The two password entries did not match, so nothing was sent; the tip explains it and the
     * screen stays.
     */
    override fun passwordDiff() {
        showTips(supportFragmentManager, this, getString(R.string.password_differ))
    }
}
