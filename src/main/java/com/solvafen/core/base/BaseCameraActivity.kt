/*
 * Base for camera screens that turns device-wide camera events into on-screen reactions. In
 * onViewCreated it observes the CameraALiveDataManager streams for connection, SD card and battery
 * changes and routes each one to a hook that subclasses can override. The default hooks show a tip
 * only while the activity is in front, and a lost connection also closes the screen.
 */
package com.solvafen.core.base

import android.os.Bundle

import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.CameraALiveDataManager

abstract class BaseCameraActivity<BVM : CameraDataStoreTaskViewModelProxy> : BaseAppActivity<BVM>() {
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        // Observing with this activity as the owner ties each subscription to its lifecycle, so
        // the hooks fire only while the activity is started, and the subscriptions are removed
        // once it is destroyed.
        CameraALiveDataManager.lostConnectLiveData.observe(this) {
            deviceLostConnected()
        }

        CameraALiveDataManager.connectSuccessLiveData.observe(this) {
            deviceConnectSuccess()
        }

        CameraALiveDataManager.sdcardInsertLiveData.observe(this) {
            sdcardInsertEvent()
        }

        CameraALiveDataManager.sdcardRemoveLiveData.observe(this) {
            sdcardRemovedEvent()
        }

        CameraALiveDataManager.sdcardLowFullLiveData.observe(this) {
            sdcardLowFullEvent()
        }

        CameraALiveDataManager.sdcardErrorLiveData.observe(this) {
            sdcardErrorEvent()
        }

        CameraALiveDataManager.batteryLevelLiveData.observe(this) {
            batteryLowEvent(it)
        }
    }

    /**
     * When the activity is in front, it finishes only after the tip is dismissed. In the
     * background it finishes at once, so no camera screen stays open after the device is lost.
     */
    open fun deviceLostConnected() {
        if (isFront()) showTips(
            supportFragmentManager,
            context,
            "Camera lost connected"
        ).addOnDismissListener {
            finish()
        }
        else finish()
    }

    open fun deviceConnectSuccess() {}

    open fun sdcardInsertEvent() {
        if (isFront()) showTips(supportFragmentManager, context, "Sdcard insert")
    }

    open fun sdcardRemovedEvent() {
        if (isFront()) showTips(supportFragmentManager, context, "Sdcard removed")
    }

    open fun sdcardLowFullEvent() {
        if (isFront()) showTips(supportFragmentManager, context, "Sdcard memory full")
    }

    open fun sdcardErrorEvent() {
        if (isFront()) showTips(
            supportFragmentManager,
            context,
            "Sdcard error,please change a nice sdcard"
        )
    }

    /**
     * The default shows the same tip for every emitted level.
     */
    open fun batteryLowEvent(level: Int) {
        if (isFront()) showTips(supportFragmentManager, context, "Battery lower")
    }


}
