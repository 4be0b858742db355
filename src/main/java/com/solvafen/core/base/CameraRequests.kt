/*
 * The camera requests behind CompatCameraViewMode: each asks DeviceProxy off the main thread and
 * hands the answer to its callback on the main thread. A failing request answers false rather
 * than throwing. Shutter requests show the view model's loading state while they run, and
 * recording requests keep CameraALiveDataManager's recording state; a recording that ends asks the
 * camera album to list the card again.
 */
package com.solvafen.core.base

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.LoadResponse
import com.obtafen.frame.channel.sendEvent
import com.solvafen.core.event.RequestRefreshCameraAlbumEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "CameraRequests"

/** Runs a camera query on IO; an exception gives fallback. */
private suspend fun <T> query(fallback: T, block: suspend () -> T): T = withContext(Dispatchers.IO) {
    try {
        block()
    } catch (e: Exception) {
        Log.e(TAG, "camera request failed: $e")
        fallback
    }
}

private suspend fun command(block: suspend () -> ApiResultResponse) = query(ApiResultResponse(false, "request failed", -1), block)

/** A command wrapped in the view model's loading state, answered on the main thread. */
private suspend fun shutter(vm: CompatCameraViewMode, block: suspend () -> ApiResultResponse): ApiResultResponse {
    vm.taskLoadingLiveData.value = LoadResponse.Loading
    val result = command(block)
    vm.taskLoadingLiveData.value = if (result.success) LoadResponse.Success(true) else LoadResponse.Failed()
    return result
}

suspend fun startRecordRequest(
    mainModekey: Int, subModeKey: Int, paramMap: Map<String, String>, vm: CompatCameraViewMode, block: (ApiResultResponse) -> Unit
) {
    val result = shutter(vm) { DeviceProxy.startRecord(mainModekey, subModeKey, paramMap) }
    if (result.success) {
        CameraALiveDataManager.isRecording = true
        // "<start second>_<seconds already recorded>", as HisiDataTaskManager reads it back
        CameraALiveDataManager.recordingTimeStart = "${System.currentTimeMillis() / 1000}_0"
    }
    block(result)
}

/** The card holds the new file now. */
private fun recordingEnded() {
    CameraALiveDataManager.isRecording = false
    sendEvent(RequestRefreshCameraAlbumEvent())
}

suspend fun stopRecordRequest(
    mainModekey: Int, subModeKey: Int, paramMap: Map<String, String>, vm: CompatCameraViewMode, block: (Boolean) -> Unit
) {
    val result = shutter(vm) { DeviceProxy.stopRecord(mainModekey, subModeKey, paramMap) }
    if (result.success) recordingEnded()
    block(result.success)
}

suspend fun takePhotoRequest(
    mainModekey: Int, subModeKey: Int, paramMap: Map<String, String>, block: (Boolean) -> Unit, vm: CompatCameraViewMode
) {
    block(shutter(vm) { DeviceProxy.capture(mainModekey, subModeKey, paramMap) }.success)
}

suspend fun startTimeLapseRequest(paramMap: Map<String, String>, vm: CompatCameraViewMode, block: (ApiResultResponse) -> Unit) {
    val result = shutter(vm) { DeviceProxy.startTimeLapse(paramMap) }
    if (result.success) CameraALiveDataManager.isRecording = true
    block(result)
}

suspend fun stopTimeLapseRequest(paramMap: Map<String, String>, vm: CompatCameraViewMode, block: (ApiResultResponse) -> Unit) {
    val result = shutter(vm) { DeviceProxy.stopTimeLapse(paramMap) }
    if (result.success) recordingEnded()
    block(result)
}

suspend fun setWorkModeRequest(workModeValue: String, vm: CompatCameraViewMode, block: (ApiResultResponse) -> Unit) {
    val result = command { DeviceProxy.setWorkMode(workModeValue) }
    withContext(Dispatchers.Main) { block(result) }
}

suspend fun getWorkModeSupportSubModeMenuRequest(workModeKey: String, block: (List<Subworkmode>) -> Unit) {
    block(query(emptyList()) { DeviceProxy.getWorkModeSupportSubModeMenu(workModeKey) })
}

/** Picks the selected sub-mode (or the first) out of a sub-mode menu. */
fun subWorkModeCallback(block: (Subworkmode) -> Unit): (List<Subworkmode>) -> Unit = { list ->
    (list.firstOrNull { it.selected } ?: list.firstOrNull())?.let(block)
}

suspend fun setMainWorkModeSubModeRequest(workModeKey: String, subWorkMode: Subworkmode, block: (Boolean, ApiResultResponse) -> Unit) {
    val result = command { DeviceProxy.setSubMode(workModeKey, subWorkMode) }
    if (result.success) CameraALiveDataManager.updateSubModeLiveData.value = subWorkMode
    block(result.success, result)
}

suspend fun getRecordingFreeRemainTimeRequest(workmodeKey: String) {
    query(-1L) { DeviceProxy.getRecordingFreeRemainTime(workmodeKey) }.takeIf { it >= 0 }
        ?.let { CameraALiveDataManager.spaceRemindRecordTimeLiveDataResponse.value = it }
}

suspend fun getFreeSpaceInImagesRequest(workmodeKey: String) {
    query(-1L) { DeviceProxy.getFreeSpaceInImages(workmodeKey) }.takeIf { it >= 0 }
        ?.let { CameraALiveDataManager.spaceRemindPhotoNumbersLiveDataResponse.value = it }
}

suspend fun requestOpenDeviceWiFiRequest(block: (Boolean, ApiResultResponse) -> Unit) {
    val result = command { DeviceProxy.openWiFi() }
    block(result.success, result)
}

suspend fun requestCloseDeviceWiFiRequest(block: (Boolean, ApiResultResponse) -> Unit) {
    val result = command { DeviceProxy.closeWiFi() }
    block(result.success, result)
}
