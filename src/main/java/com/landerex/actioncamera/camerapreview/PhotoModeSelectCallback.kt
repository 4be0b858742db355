/*
 * Handles the response to switching the main mode to photo; on failure the mode selector is rolled
 * back to its last position so it matches the device again.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log
import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.model.ApiResultResponse

class PhotoModeSelectCallback(private val activity: SimplePreViewLayoutActivity) : (ApiResultResponse) -> Unit {
    override fun invoke(it: ApiResultResponse) {
        activity.dismissLoading()
        if (!it.success) {
            Log.i(activity.TAG, "Photo主模式切换失败-> $it")
            activity.modeView.restoreLastPosition()
            activity.supportFragmentManager.showTips(activity.context, "Failed! please tra again")
        } else {
            // Success needs no UI change here, only a log entry.
            Log.i(activity.TAG, "Photo主模式切换成功-> $it")
        }
    }
}
