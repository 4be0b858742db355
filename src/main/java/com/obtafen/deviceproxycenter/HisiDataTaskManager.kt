/*
 * Runs a one-shot background refresh of camera state after preview starts. It fetches the
 * supported work modes, the recording state, the SD card status and the battery level in that
 * order, and posts each to CameraALiveDataManager on the main thread. startTask runs before the
 * coroutine and finishTask runs after the last step. The returned Job lets the caller cancel the
 * refresh.
 */
package com.obtafen.deviceproxycenter

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HisiDataTaskManager {
    private val TAG = HisiDataTaskManager::class.java.simpleName

    /** 预览之后，立即获取一次数据 */
    fun startPreViewControlDataRequestTask(
        scope: CoroutineScope,
        startTask: () -> Unit,
        onRecording: (seconds: Int) -> Unit,
        onWorking: (first: Boolean) -> Unit,
        finishTask: () -> Unit
    ): Job {
        // Runs synchronously on the caller's thread, so it always precedes every other callback.
        startTask()
        return scope.launch(Dispatchers.IO) {
            val supportedWorkModes = DeviceProxy.getSupportWorkMode()
            // LiveData.value may only be set on the main thread, so each publish switches to Main.
            withContext(Dispatchers.Main) {
                CameraALiveDataManager.workModeListLiveDataResponse.value = DataLoadResponse.Success(supportedWorkModes)
            }
            if (CameraALiveDataManager.isRecording) {
                val recordingTimeStart = CameraALiveDataManager.recordingTimeStart
                // format: "<start second>_<seconds already recorded>"
                val times = recordingTimeStart.split("_").toTypedArray()
                // A string without an underscore or with non-numeric parts throws here, ending the
                // coroutine before finishTask.
                val startRecordingSecond = times[0].toLong()
                val alreadyRecordingSeconds = times[1].toLong()
                val nowSecond = System.currentTimeMillis() / 1000
                // Example: start 1000, already 30, now 1010 gives 10 + 30 + 2 = 42 seconds.
                val seconds = (nowSecond - startRecordingSecond + alreadyRecordingSeconds).toInt() + 2
                withContext(Dispatchers.Main) {
                    onRecording(seconds)
                    onWorking(true)
                }
            } else {
                withContext(Dispatchers.Main) { onWorking(false) }
            }
            // 获取sdCard信息
            val sdCard = DeviceProxy.checkSDCard()
            Log.i(TAG, "Step 4:获取SD卡状态 sdCard:$sdCard")
            withContext(Dispatchers.Main) {
                CameraALiveDataManager.sdcardLiveDataResponse.value = DataLoadResponse.Success(sdCard)
            }
            // 获电池电量
            val battery = DeviceProxy.getBattery()
            Log.i(TAG, "Step 5:获取电池电量状态 battery:$battery")
            withContext(Dispatchers.Main) {
                CameraALiveDataManager.batteryLiveDataResponse.value = DataLoadResponse.Success(battery)
            }
            // Reached only if every earlier step succeeds and the Job is not cancelled.
            withContext(Dispatchers.Main) {
                finishTask()
            }
        }
    }
}
