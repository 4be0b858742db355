/*
 * Shows the login choice screen. Its base class reports which option the user picked, and each
 * override opens the matching screen. E-mail login goes to LoginActivity. Registration and
 * third-party binding both open RegisterActivity as type 0, and a forgotten password opens it as
 * type 1.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.LoginSelectAbsActivity
import com.obtafen.usermodule.viewmodel.SelectLoginViewModel

class SelectLoginActivity : LoginSelectAbsActivity<SelectLoginViewModel>() {


    override fun bindLayout(): Int {
        return R.layout.activity_select_login
    }

    // The view model is built reflectively with (LifecycleOwner, Context)
    override fun bindViewModel(): SelectLoginViewModel {
        return SelectLoginViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun emailClick() {
        LoginActivity.startLoginActivity(this)
    }

    override fun register() {
        RegisterActivity.startRegisterActivity(0, this)
    }

    override fun forgetPassword() {
        RegisterActivity.startRegisterActivity(1, this)
    }

    override fun bindTheme(): Int {
        return R.style.BaseSelectLoginStyle
    }

    /**
     * Binding a third-party account reuses the plain sign-up flow, with type 0 and no account.
     */
    override fun registerBindThird() {
        RegisterActivity.startRegisterActivity(0, this)
    }
}
