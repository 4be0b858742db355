/*
 * Handles the stop response for time-lapse capture, logging the whole response before clearing the
 * loading indicator.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log
import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.model.ApiResultResponse

internal class EndTimeLapseCallback(private val activity: SimplePreViewLayoutActivity) : (ApiResultResponse) -> Unit {
    override fun invoke(it: ApiResultResponse) {
        Log.i(activity.TAG, "onStopTimeLapse ：$it")
        activity.dismissLoading()
        // Success returns the screen to idle; on failure the views stay in the recording state and
        // only a tip is shown.
        if (it.success) {
            activity.showNoRecordStatusViews()
            activity.viewRecordTimer.stopRecording()
        } else {
            activity.supportFragmentManager.showTips(activity.context, "Stop failed,please try again")
        }
    }
}
