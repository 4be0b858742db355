/*
 * Reacts to a start-recording response by clearing the loading indicator, then switching the
 * activity's views to the recording or idle state according to the response's success flag.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log
import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.model.ApiResultResponse

internal class StartRecordCallback(private val activity: SimplePreViewLayoutActivity) :
    (ApiResultResponse) -> Unit {
    override fun invoke(it: ApiResultResponse) {
        activity.dismissLoading()
        Log.i(activity.TAG, "onStartRecord-> ${it.success}")
        if (it.success) {
            activity.hideRecordingStatusViews()
            activity.viewRecordTimer.startRecording(0)
        } else {
            // On failure, the timer and mode view both stop, so the screen does not show a
            // recording that never began.
            activity.supportFragmentManager.showTips(activity.context, "Failed! please tra again")
            activity.showNoRecordStatusViews()
            activity.viewRecordTimer.stopRecording()
            activity.modeView.stopRecording()
        }
    }
}
