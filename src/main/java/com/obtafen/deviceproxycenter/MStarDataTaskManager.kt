/*
 * Loads a camera's control state in one background pass and hands it to the UI.
 * startPreViewControlDataRequestTask calls startTask, then on the IO dispatcher queries
 * DeviceProxy for the work modes, the active mode, the shortcut menu, the SD card, the battery and
 * the preferences. It pushes the results into CameraALiveDataManager on the main thread. It then
 * reports the active mode key and recording state through the caller's callbacks and ends with
 * finishTask, running every call strictly in this order.
 */
package com.obtafen.deviceproxycenter

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MStarDataTaskManager {

    private val TAG = MStarDataTaskManager::class.java.simpleName

    fun startPreViewControlDataRequestTask(
        scope: CoroutineScope,
        startTask: () -> Unit,
        finishTask: () -> Unit,
        setWorkMode: (String) -> Unit,
        onRecording: (Int) -> Unit,
        onWorking: (Boolean) -> Unit,
    ): Job {
        // startTask runs synchronously on the caller's thread before the coroutine starts, and the
        // returned Job lets the caller cancel the whole sequence.
        startTask()
        return scope.launch(Dispatchers.IO) {
            val workModeList = DeviceProxy.getSupportWorkMode()
            Log.i(TAG, "Step 1：获取支持工作模式 workModeList:" + workModeList.size)

            val activeWorkModeResponse = DeviceProxy.getActiveWorkMode()
            if (!activeWorkModeResponse.success) {
                // A failed response throws inside the coroutine, so nothing after this point runs,
                // finishTask included.
                throw RuntimeException("获取当前工作模式失败")
            }
            val activeWorkMode = activeWorkModeResponse.data
            // The mode counts as working only when its key equals exactly "VIDEO_RECORDING".
            val workingMode = WorkingMode(activeWorkMode, activeWorkMode == "VIDEO_RECORDING")
            CameraALiveDataManager.setRecording(workingMode.isWorking)
            Log.i(TAG, "Step 2：获取当前工作模式 activeWorkMode：$activeWorkMode,workingMode:$workingMode")

            val shortcutMenuList = DeviceProxy.getOpticalShortcutMenuEntry("", "")
            Log.e(TAG, "startPreViewControlDataRequestTask: ${Gson().toJson(shortcutMenuList)}")

            // Items without a value get the current one from the device, chosen by item type
            shortcutMenuList.forEach {
                if (it.value.isEmpty()) {
                    it.key
                    it.name
                    // Types 1, 2, 4 and 5 map to the ISO, EV, AWB and scene-effect getters, and an
                    // item of any other type keeps its empty value.
                    when (it.type) {
                        1 -> {
                            it.value = DeviceProxy.getCurrentISO()
                        }
                        2 -> {
                            it.value = DeviceProxy.getCurrentEV()
                        }
                        4 -> {
                            it.value = DeviceProxy.getCurrentAWB()
                        }
                        5 -> {
                            it.value = DeviceProxy.getCurrentSceneEffect()
                        }
                    }
                }
            }
            Log.i(TAG, "Step 3:获取光学设置菜单 shortcutMenuList:" + shortcutMenuList.size)

            val sdCard = DeviceProxy.checkSDCard()
            Log.i(TAG, "Step 4:获取SD卡状态 sdCard:$sdCard")
            withContext(Dispatchers.Main) { CameraALiveDataManager.sdcardLiveDataResponse.value = DataLoadResponse.Success(sdCard) }

            val battery = DeviceProxy.getBattery()
            Log.i(TAG, "Step 5:获取电池电量状态 battery:$battery")
            withContext(Dispatchers.Main) { CameraALiveDataManager.batteryLiveDataResponse.value = DataLoadResponse.Success(battery) }

            val preferenceListData = DeviceProxy.getPreferenceItemList()
            Log.i(TAG, "Step 6:获取所有偏好配置项信息 preferenceListData:" + preferenceListData.size)
            // The mode list, working mode and menu are published together only after every query
            // above has returned, while the preference list is only logged.
            withContext(Dispatchers.Main) {
                CameraALiveDataManager.workModeListLiveDataResponse.value = DataLoadResponse.Success(workModeList)
                CameraALiveDataManager.activeWorkModeLiveDataResponse.value = DataLoadResponse.Success(workingMode)
                CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value = DataLoadResponse.Success(shortcutMenuList)
            }
            delay(100)
            // setWorkMode runs on the IO dispatcher, while both onWorking branches and finishTask
            // switch to Main.
            setWorkMode.invoke(workingMode.workModeKey)
            delay(100)
            // onRecording gets the recording time only when it is above zero, so a working mode
            // with a time of 0 falls to the else branch and reports not working.
            if (workingMode.isWorking && workingMode.recordingTime > 0) {
                withContext(Dispatchers.Main) {
                    onRecording.invoke(workingMode.recordingTime)
                    onWorking.invoke(true)
                }
            } else {
                withContext(Dispatchers.Main) {
                    onWorking.invoke(false)
                }
            }
            delay(100)
            withContext(Dispatchers.Main) {
                finishTask.invoke()
            }
        }
    }
}
