/*
 * Handles a Boolean stop-recording result: on success the idle status views return and the timer
 * stops; on failure only a retry tip appears.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log
import com.solvafen.core.dialog.showTips

internal class EndRecordCallback(private val activity: SimplePreViewLayoutActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        activity.dismissLoading()
        Log.i(activity.TAG, "stopRecord-> $p1")
        if (p1) {
            activity.showNoRecordStatusViews()
            activity.viewRecordTimer.stopRecording()
        } else {
            // The views keep their recording state here.
            activity.supportFragmentManager.showTips(activity.context, "Failed! please try again")
        }
    }
}
