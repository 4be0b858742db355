/*
 * Handles a take-photo result: it logs the result, clears the loading indicator, and shows a retry
 * tip only when the Boolean result is false.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log
import com.solvafen.core.dialog.showTips

internal class TakePhotoCallback(private val activity: SimplePreViewLayoutActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        Log.i(activity.TAG, "onTakePhoto -> ${p1}")
        activity.dismissLoading()
        if (!p1) {
            activity.supportFragmentManager.showTips(activity.context, "Failed,please try again")
        }
    }
}
