/*
 * A settings screen that supplies the layout, theme and view model requested by SetUpAbsActivity,
 * and opens the about and language screens from its start callbacks.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.SetUpAbsActivity

class SetUpActivity : SetUpAbsActivity<EmptyViewModel>() {
    override fun bindLayout(): Int {
        return R.layout.activity_set_up
    }

    /**
     * Looks up the public constructor taking LifecycleOwner and Context and passes this activity
     * for both; getConstructor throws NoSuchMethodException if no such constructor exists.
     */
    override fun bindViewModel(): EmptyViewModel {
        // 通过反射创建ViewModel实例
        return EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun bindTheme(): Int {
        return R.style.BaseSetUpStyle
    }

    override fun startAbout() {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    override fun startLanguage() {
        startActivity(Intent(this, LanguageActivity::class.java))
    }

    override fun startFirmwareDownload() {

    }
}
