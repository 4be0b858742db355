/*
 * Shows a guide screen for connecting to a camera device and closes itself once a connection
 * succeeds. onViewCreated first looks up every lateinit view, then attaches the listeners, so no
 * listener can touch an unset field. The toolbar back action finishes the screen. The toolbar
 * right action and both help texts open UserManualActivity with argument 0, and the connect button
 * calls startWifiSettings on the context. A DeviceConnectManager success observer tied to this
 * activity finishes the screen as soon as any device connects, whether or not the user pressed
 * anything.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import com.android.utilkit.extensions.click
import com.android.utilkit.startWifiSettings
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.SuperToolbar
import com.obtafen.frame.EmptyViewModel
import com.obtafen.usermodule.R
import com.obtafen.usermodule.uiabs.UMBaseActivity
import com.camera.resource.GlobalThemeConfig
import com.google.android.material.button.MaterialButton

class MatchingGuideActivity : UMBaseActivity<EmptyViewModel>() {

    private lateinit var connect: MaterialButton
    private lateinit var failedGuide: TextView
    private lateinit var fqa: TextView
    private lateinit var imgGuide: ImageView
    private lateinit var root: ConstraintLayout
    private lateinit var viewTitlebar: SuperToolbar
    /**
     * Tag for the single log line written when the connection succeeds.
     */
    private val TAG = MatchingGuideActivity::class.java.simpleName
    override fun bindLayout(): Int {
        return R.layout.activity_matching_device_guide
    }

    /**
     * Builds the view model reflectively through its (LifecycleOwner, Context) constructor,
     * passing this activity as both; if that constructor does not exist, getConstructor throws
     * NoSuchMethodException.
     */
    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun bindTheme(): Int {
        return R.style.ThemeMatchGuideStyle
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        swipeBack(false)
        immersive()
        darkMode(GlobalThemeConfig.darkMode)
        root = findViewById(R.id.root)
        connect = findViewById(R.id.connect)
        fqa = findViewById(R.id.fqa)
        failedGuide = findViewById(R.id.failedGuide)
        viewTitlebar = findViewById(R.id.viewTitlebar)
        imgGuide = findViewById(R.id.imgGuide)

        viewTitlebar.statusPadding()

        viewTitlebar.setNavigationOnClickListener {
            finish()
        }

        viewTitlebar.setRightActionOnClickListener {
            UserManualActivity.startUserManualActivity(activity, 0)
        }

        connect.click {
            context.startWifiSettings()
        }

        fqa.click {
            UserManualActivity.startUserManualActivity(activity, 0)
        }
        failedGuide.click {
            UserManualActivity.startUserManualActivity(activity, 0)
        }
        // The reported DeviceMode is ignored: any successful connection ends the guide the same
        // way.
        DeviceConnectManager.observeConnectSuccess(this) { _: DeviceMode ->
            Log.i(TAG, "--------Camera Connect Success ---------")
            finish()
        }
    }
}
