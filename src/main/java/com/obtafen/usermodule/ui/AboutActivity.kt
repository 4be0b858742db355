package com.obtafen.usermodule.ui

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.AboutAbsActivity

/** The about screen on AboutAbsActivity, which shows the version and opens the links itself. */
class AboutActivity : AboutAbsActivity<EmptyViewModel>() {
    override fun bindViewModel(): EmptyViewModel =
        EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

    override fun bindTheme(): Int = R.style.BaseSetUpStyle

    override fun appVersionCheck() {}

    override fun userAgreement() {}

    override fun privacy() {}
}
