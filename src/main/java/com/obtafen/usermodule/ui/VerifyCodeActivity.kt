/*
 * Takes the six-digit code mailed to the account and passes it on to the password screen, which
 * registers (type 0) or resets the password (other types) with it.
 */
package com.obtafen.usermodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.imp.VerifyCodeViewImp
import com.obtafen.usermodule.uiabs.EnterPassAbsActivity
import com.obtafen.usermodule.uiabs.UMBaseActivity
import com.solvafen.core.dialog.showTips

class VerifyCodeActivity : UMBaseActivity<EmptyViewModel>() {
    override fun bindLayout(): Int = R.layout.activity_verify_code

    override fun bindViewModel(): EmptyViewModel =
        EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

    override fun bindTheme(): Int = R.style.RegisterStyle

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // A missing account becomes an empty string, which is still shown in the tip and passed on
        // as is.
        val account = intent.getStringExtra(ACCOUNT) ?: ""
        // A missing type defaults to 0, the registration path.
        val type = intent.getIntExtra(TYPE, 0)
        findViewById<TextView>(R.id.tv_verify_tips).text = getString(R.string.verify_code_tips, account)
        // Looked up as a plain View because the layout may hold either a VerifyCodeViewImp or an
        // EditText; the code must be one of those two kinds.
        val input = findViewById<View>(R.id.et_verify_code)
        findViewById<View>(R.id.btn_submit).setOnClickListener {
            // A VerifyCodeViewImp's text is used as it comes, while an EditText's text is trimmed
            // first.
            val code = (input as? VerifyCodeViewImp)?.text ?: (input as EditText).text.toString().trim()
            // matches needs the whole string to be exactly six digits: "123456" passes, while
            // "12345" or "123 456" shows the tip and starts nothing.
            if (!code.matches(Regex("\\d{6}"))) {
                showTips(supportFragmentManager, this, getString(R.string.verify_code_format))
                return@setOnClickListener
            }
            // Any non-zero type collapses to PASS_TYPE 1, so type 2 from the login screen becomes
            // a reset. This screen stays open; EnterPassActivity finishes it later.
            startActivity(Intent(this, EnterPassActivity::class.java).putExtra(EnterPassAbsActivity.ACCOUNT, account)
                .putExtra(EnterPassAbsActivity.EMAIL_CODE, code).putExtra(EnterPassAbsActivity.PASS_TYPE, if (type == 0) 0 else 1))
        }
    }

    companion object {
        private const val ACCOUNT = "account"
        private const val TYPE = "type"

        @JvmStatic
        fun startActivity(type: Int, account: String, activity: Activity) {
            activity.startActivity(Intent(activity, VerifyCodeActivity::class.java).putExtra(TYPE, type).putExtra(ACCOUNT, account))
        }
    }
}
