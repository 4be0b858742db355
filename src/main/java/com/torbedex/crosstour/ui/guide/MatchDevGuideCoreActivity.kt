/*
 * Entry screen of the device matching guide, started for a result with request code 200 through
 * the companion helper. Its manual connect button opens the system Wi-Fi settings. The toolbar's
 * back action closes it, and its right action opens ConnectHelpActivity, which can close this
 * screen in turn. A successful device connection from DeviceConnectManager also finishes it.
 */
package com.torbedex.crosstour.ui.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.solvafen.core.base.BaseAppActivity
import com.android.utilkit.extensions.clickWithDuration
import com.android.utilkit.startWifiSettings
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.SuperToolbar
import com.obtafen.frame.EmptyViewModel
import com.torbedex.crosstour.R
import com.camera.resource.GlobalThemeConfig

class MatchDevGuideCoreActivity : BaseAppActivity<EmptyViewModel>() {
    override fun bindLayout(): Int {
        return R.layout.activity_match_dev_guide
    }

    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        darkMode(this, GlobalThemeConfig.darkMode)
        immersive(this)
        val titleBar = findViewById<com.obtafen.fastui.SuperToolbar>(R.id.titlebar)
        titleBar.statusPadding()

        (findViewById<Button>(R.id.buttonManualConnect)).clickWithDuration {
            startWifiSettings(context)
        }

        (findViewById<SuperToolbar>(R.id.titlebar)).setNavigationOnClickListener {
            finish()
        }

        (findViewById<SuperToolbar>(R.id.titlebar)).setRightActionOnClickListener {
            // Opens the step-by-step help, which may finish this activity when it sends the user
            // to Wi-Fi settings.
            startActivity(Intent(this, ConnectHelpActivity::class.java))
        }

        // Tied to this activity as owner, so the guide closes itself once any device connects.
        DeviceConnectManager.observeConnectSuccess(this) {
            finish()
        }
    }

    override fun onActivityResume() {
    }

    override fun onActivityPause() {
    }

    override fun onActivityDestroy() {
    }

    companion object {
        @JvmStatic
        fun startMatchDevGuideCoreActivity(packageContext: Activity) {
            // Request code 200 identifies this guide when the caller receives its result.
            packageContext.startActivityForResult(
                Intent(packageContext, MatchDevGuideCoreActivity::class.java),
                200
            )
        }
    }
}
