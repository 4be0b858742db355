/*
 * Handles the response to switching into the time-lapse work mode passed to the constructor.
 * Failure rolls back the mode selector and stops there; success starts a block on the view model
 * that reads and logs the device's duration and interval for that mode and the current sub-mode,
 * then sets the mode view's one-cycle duration.
 */
package com.landerex.actioncamera.camerapreview

import android.util.Log
import com.solvafen.core.dialog.showTips
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

class TimeLapseModeSelectCallback(private val activity: SimplePreViewLayoutActivity, private val mode: WorkMode) :
    (ApiResultResponse) -> Unit {
    override fun invoke(it: ApiResultResponse) {
        activity.dismissLoading()
        if (!it.success) {
            Log.i(activity.TAG, "TimeLapse主模式切换失败-> $it")
            activity.modeView.restoreLastPosition()
            activity.supportFragmentManager.showTips(activity.context, "Failed! please tra again")
            // Returning here keeps the one-cycle duration below from being set after a failed
            // switch.
            return
        }
        Log.i(activity.TAG, "sTimeLapse主模式切换成功-> $it")
        // Reads and logs the device's current time-lapse duration and interval for the selected mode
        activity.viewModel.launchMain {
            // Uses an empty sub-mode key when no sub-mode value has been published yet.
            val subworkmodeKey = CameraALiveDataManager.updateSubModeLiveData.value?.subworkmode_key ?: ""
            val timeLapseDurationTime = DeviceProxy.getCurrentTimeLapseDuration(
                mode.workmode_key, subworkmodeKey
            )
            val timeLapseIntervalTime = DeviceProxy.getCurrentTimeLapseInterval(
                mode.workmode_key, subworkmodeKey
            ).toInt()
            Log.i(
                activity.TAG,
                "延时摄影TimeLapse Duration=" + timeLapseDurationTime + " timeLapseIntervalTime:" + timeLapseIntervalTime
            )
        }
        activity.modeView.setTimeLapseDurationOneCircle(5000)
    }
}
