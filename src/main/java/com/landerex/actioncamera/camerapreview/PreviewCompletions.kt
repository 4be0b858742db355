/*
 * The completion functions the preview screen hands to its camera requests: each wraps the matching
 * *Callback and, when the shot went through, plays its cue and asks for the SD card's free space
 * again. The sub-mode dialog's handlers, and the step that passes the phone's Wi-Fi level to the
 * status bar, are here too.
 */
package com.landerex.actioncamera.camerapreview

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.frame.channel.sendEvent
import com.solvafen.core.EventToRefreshSpacePhotoNumbers
import com.solvafen.core.EventToRefreshSpaceRecordTime
import com.solvafen.core.VoiceTipPlayer
import com.solvafen.core.dialog.showTips

internal fun onTakePhotoCompleted(a: SimplePreViewLayoutActivity): (Boolean) -> Unit = {
    if (it) {
        VoiceTipPlayer.playPhotoStandardVoice(a)
        sendEvent(EventToRefreshSpacePhotoNumbers())
    }
    TakePhotoCallback(a)(it)
}

internal fun onStartRecordCompleted(a: SimplePreViewLayoutActivity): (ApiResultResponse) -> Unit = {
    if (it.success) VoiceTipPlayer.playRecordStandardVoice(a)
    StartRecordCallback(a)(it)
}

internal fun onEndRecordCompleted(a: SimplePreViewLayoutActivity): (Boolean) -> Unit = {
    if (it) {
        VoiceTipPlayer.playEndRecordVoice(a)
        sendEvent(EventToRefreshSpaceRecordTime())
    }
    EndRecordCallback(a)(it)
}

internal fun onStartTimeLapseCompleted(a: SimplePreViewLayoutActivity): (ApiResultResponse) -> Unit = {
    if (it.success) VoiceTipPlayer.playRecordStandardVoice(a)
    StartTimeLapseCallback(a)(it)
}

internal fun onEndTimeLapseCompleted(a: SimplePreViewLayoutActivity): (ApiResultResponse) -> Unit = {
    if (it.success) {
        VoiceTipPlayer.playEndRecordVoice(a)
        sendEvent(EventToRefreshSpaceRecordTime())
    }
    EndTimeLapseCallback(a)(it)
}

internal fun onPhotoModeSetCompleted(a: SimplePreViewLayoutActivity): (ApiResultResponse) -> Unit = PhotoModeSelectCallback(a)

internal fun onRecordModeSetCompleted(a: SimplePreViewLayoutActivity): (ApiResultResponse) -> Unit = RecordModeSelectCallback(a)

internal fun onTimeLapseModeSetCompleted(a: SimplePreViewLayoutActivity, mode: WorkMode): (ApiResultResponse) -> Unit =
    TimeLapseModeSelectCallback(a, mode)

/** The sub-mode dialog's answer: whether the camera took the picked sub-mode (the adjust menu shows it then). */
internal fun onSubCameraModeSelected(a: SimplePreViewLayoutActivity): (Boolean) -> Unit = {
    a.dismissLoading()
    if (!it) a.supportFragmentManager.showTips(a.context, "Failed! please try again")
}

/** The dialog closed, with or without a pick: no loading stays on screen. */
internal fun onSubCameraModeDismissed(a: SimplePreViewLayoutActivity): () -> Unit = { a.dismissLoading() }

/** The phone's Wi-Fi signal level, for the status bar. */
internal fun wifiRssiLevelAction(level: Int) {
    CameraALiveDataManager.rssiLevelLiveDataResponse.value = level
}
