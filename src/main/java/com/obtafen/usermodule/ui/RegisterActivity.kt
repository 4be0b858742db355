/*
 * Runs the registration screen, which reads a theme from its launch intent and reacts to results
 * that its base class reports. On success it passes the type and account on to VerifyCodeActivity.
 * On failure it reacts only to code 1054, and an invalid e-mail shows a fixed English tip. The
 * companion launcher puts type, account and theme into extras and starts the screen for a result.
 */
package com.obtafen.usermodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.dialog.showTips
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.RegisterAbsActivity
import com.obtafen.usermodule.vmabs.RegisterAbsViewModel

class RegisterActivity : RegisterAbsActivity<RegisterAbsViewModel>() {

    private var themeId = R.style.RegisterStyle

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is read before super.onCreate so that bindTheme already returns it if the base
        // class asks during creation. If the extra is missing, RegisterStyle is kept.
        themeId = intent.getIntExtra("theme", themeId)
        super.onCreate(savedInstanceState)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_register
    }

    // The view model is built reflectively with (LifecycleOwner, Context)
    override fun bindViewModel(): RegisterAbsViewModel {
        return RegisterAbsViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun registerSuccess() {
        // The `!!` throws if no account is available, so success must only be reported once an
        // account is set.
        VerifyCodeActivity.startActivity(type, account!!, this)
    }

    override fun registerFail(code: Int, msg: String) {
        // 1054: the user already exists
        if (code == 1054) {
            showTips(supportFragmentManager, this, getString(R.string.user_existed))
        }
    }

    override fun emailFormatError() {
        showTips(supportFragmentManager, this, "E-mail format is incorrect")
    }

    override fun bindTheme(): Int {
        return themeId
    }

    companion object {
        @JvmStatic
        fun startRegisterActivity(type: Int, packageContext: Activity, account: String? = null,theme:Int = R.style.RegisterStyle) {
            val intent = Intent(packageContext, RegisterActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("account", account)
            intent.putExtra("theme",theme)
            // The result comes back to the launching activity under request code 200.
            packageContext.startActivityForResult(
                intent,
                200
            )
        }
    }
}
