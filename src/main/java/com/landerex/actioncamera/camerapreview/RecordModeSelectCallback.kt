/*
 * Handles the response to switching the main mode to video recording, like the photo-mode handler:
 * it clears loading, and on failure restores the selector's previous position and shows a retry
 * tip.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log
import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.model.ApiResultResponse

internal class RecordModeSelectCallback(private val activity: SimplePreViewLayoutActivity) : (ApiResultResponse) -> Unit {
    override fun invoke(it: ApiResultResponse) {
        activity.dismissLoading()
        if (!it.success) {
            Log.i(activity.TAG, "Record主模式切换失败-> $it")
            activity.modeView.restoreLastPosition()
            activity.supportFragmentManager.showTips(activity.context, "Failed! please tra again")
        } else {
            Log.i(activity.TAG, "Record主模式切换成功-> $it")
        }
    }
}
