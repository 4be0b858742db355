/*
 * Runs the one-time preview start-up sequence for the camera. On an IO coroutine it reads the
 * supported and active work modes, fills in missing optical menu values, and reads the SD card and
 * battery state. It then publishes the results into the shared LiveData of CameraALiveDataManager
 * on the main thread. Caller callbacks wrap the sequence: startTask before launch, setWorkMode,
 * onRecording and onWorking once the mode is known, and finishTask last.
 */
package com.obtafen.deviceproxycenter

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AllwDataTaskManager {

    private val TAG = AllwDataTaskManager::class.java.simpleName

    /**
     * 数据任务
     */
    fun startPreViewControlDataRequestTask(
        scope: CoroutineScope,
        startTask: () -> Unit,
        finishTask: () -> Unit,
        setWorkMode: (String) -> Unit,
        onRecording: (Int) -> Unit,
        onWorking: (Boolean) -> Unit
    ): Job {
        // Runs on the caller's thread, so it always completes before any device query starts.
        startTask()
        // If a step throws, the coroutine ends early and finishTask is never called.
        return scope.launch(Dispatchers.IO) {
            //Step One: 获取支持工作模式
            val supportWorkModeArrayList = DeviceProxy.getSupportWorkMode()
            Log.i(TAG, "Step 1：获取支持工作模式 workModeList:${supportWorkModeArrayList.size}")

            //Step Two: 获取当前工作模式，格式为 模式&录制时长
            val processResult = DeviceProxy.getActiveWorkMode()
            if (!processResult.success) {
                throw RuntimeException("获取当前工作模式失败")
            }
            val activeWorkMode = processResult.data
            // The active mode text is split on '&': the first part is the mode key and the second
            // part is the recording duration. For example, "A&35" gives key "A" and duration 35,
            // which counts as recording, while "A&0" counts as idle.
            val currentWorkingData = activeWorkMode.split("&")
            if (currentWorkingData.isEmpty()) {
                throw RuntimeException("workingData is Null")
            }
            val workModeKey = currentWorkingData[0]
            val recordingTime = currentWorkingData[1].toInt()
            val isRecording = recordingTime > 0
            val workingMode = WorkingMode(workModeKey, isRecording)
            workingMode.recordingTime = recordingTime
            // Sets the global recording flag before any LiveData is published, so observers
            // reacting to those updates already see it.
            CameraALiveDataManager.isRecording = workingMode.isWorking
            Log.i(TAG, "Step 2：获取当前工作模式 activeWorkMode：$activeWorkMode,workingMode:$workingMode")

            //Step Three：获取光学设置菜单
            val shortcutMenuList = DeviceProxy.getOpticalShortcutMenuEntry("", "")
            Log.i(TAG, "Step 3:获取光学设置菜单 shortcutMenuList:${shortcutMenuList.size}")

            // Only entries that arrive without a value are queried. Type 1 reads ISO, type 2 reads
            // EV for the active mode key, and type 4 reads AWB. Entries of any other type keep
            // their empty value.
            for (item in shortcutMenuList) {
                if (item.value.isNullOrEmpty()) {
                    val menuKey = item.key
                    val menuName = item.name
                    val menuType = item.type
                    when (menuType) {
                        1 -> {
                            item.value = DeviceProxy.getCurrentISO()
                            Log.i(TAG, "Step 3:获取光学设置具体菜单 ISO(): ${item.value}")
                        }
                        2 -> {
                            item.value = DeviceProxy.getCurrentEV(workModeKey)
                            Log.i(TAG, "Step 3:获取光学设置具体菜单 EV(): ${item.value}")
                        }
                        4 -> {
                            item.value = DeviceProxy.getCurrentAWB()
                            Log.i(TAG, "Step 3:获取光学设置具体菜单AWB(): ${item.value}")
                        }
                    }
                }
            }


            //Step Four：获取SD卡状态
            var sdCard = DeviceProxy.checkSDCard()
            Log.i(TAG, "Step 4:获取SD卡状态 sdCard:$sdCard")
            // SD card and battery results always overwrite their LiveData, so every run refreshes
            // them.
            withContext(Dispatchers.Main){
                CameraALiveDataManager.sdcardLiveDataResponse.value = DataLoadResponse.Success(sdCard)
            }

            //Step Five：获取电池电量状态
            var battery = DeviceProxy.getBattery()
            Log.i(TAG, "Step 5:获取电池电量状态 battery:$battery")
            withContext(Dispatchers.Main){
                CameraALiveDataManager.batteryLiveDataResponse.value = DataLoadResponse.Success(battery)
            }

            withContext(Dispatchers.Main) {
                // Each of these three is written only if it does not already hold a Success. The
                // first successful run fixes the mode list, active mode and optical menu, and
                // later runs leave them unchanged.
                if (CameraALiveDataManager.workModeListLiveDataResponse.value !is DataLoadResponse.Success) {
                    CameraALiveDataManager.workModeListLiveDataResponse.value = DataLoadResponse.Success(supportWorkModeArrayList)
                }
                if (CameraALiveDataManager.activeWorkModeLiveDataResponse.value !is DataLoadResponse.Success) {
                    CameraALiveDataManager.activeWorkModeLiveDataResponse.value = DataLoadResponse.Success(workingMode)
                }
                if (CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value !is DataLoadResponse.Success) {
                    CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value = DataLoadResponse.Success(shortcutMenuList)
                }
            }

            delay(100)
            setWorkMode(workingMode.workModeKey)
            //Step Six: 工作模式
            delay(100)
            // Recording callbacks fire only when both the working flag and a positive duration
            // hold. onRecording gets the parsed duration plus two, so 35 becomes 37.
            if (workingMode.isWorking && workingMode.recordingTime > 0) {
                withContext(Dispatchers.Main) {
                    Log.i(TAG, "recordingTime=$recordingTime")
                    onRecording(recordingTime + 2)
                    onWorking(true)
                }
            } else {
                withContext(Dispatchers.Main) {
                    onWorking(false)
                }
            }
            // Reached only after every earlier step has succeeded.
            withContext(Dispatchers.Main) {
                //Step Seven: 任务结束回调
                finishTask()
            }
        }
    }

}
