/*
 * Handles the start response for time-lapse capture with the same steps as a normal recording
 * start, including the recording timer counting from zero on success.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log
import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.model.ApiResultResponse

internal class StartTimeLapseCallback(private val activity: SimplePreViewLayoutActivity) : (ApiResultResponse) -> Unit {
    override fun invoke(it: ApiResultResponse) {
        activity.dismissLoading()
        Log.i(activity.TAG, "onStartRecord-> ${it.success}")
        if (it.success) {
            activity.hideRecordingStatusViews()
            activity.viewRecordTimer.startRecording(0)
        } else {
            // A failed start resets the status views, timer and mode view to idle.
            activity.supportFragmentManager.showTips(activity.context, "Failed! please tra again")
            activity.showNoRecordStatusViews()
            activity.viewRecordTimer.stopRecording()
            activity.modeView.stopRecording()
        }
    }
}
