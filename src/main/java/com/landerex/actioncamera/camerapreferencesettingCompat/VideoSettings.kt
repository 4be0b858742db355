/*
 * Extension functions on BaseCameraSettingViewModel that apply video settings chosen in the
 * settings list. Two flows are used. In the direct flow, anti-shake and record mute pick the param
 * whose value equals curValue, show loading, send the command, dismiss loading in the callback and
 * then hand the result to updatePreferenceSettings. In the picker flow, the other settings open
 * ParamSelectActivity with the supported params and the current value, and the block given to
 * collectSelectParam handles the chosen param: it calls sendSettingStart, sends the command and
 * reports the result. Slow and fast motion apply the result themselves, and fast motion also
 * resets the slow-motion row.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import android.util.Log
import com.solvafen.core.settings.BaseCameraSettingViewModel
import com.solvafen.core.settings.BaseSettingTypeAdapter
import com.solvafen.core.settings.updatePreferenceSettings
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.landerex.actioncamera.paramselect.ParamSelectActivity

/**
 * Log tag, used only by setTimeLapseDuration.
 */
private const val TAG ="VideoSettings"
// 视频防抖
fun BaseCameraSettingViewModel.setAntiShake(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // An empty list throws, while a curValue with no matching param returns quietly.
    if (supportParams.isEmpty()) {
        throw RuntimeException("Setting AntiShake but supportParams is null")
    }
    // find returns the first param whose value equals curValue. For example, curValue "on" with
    // params [off, on] selects "on". With no match the function returns before showLoading, so no
    // command is sent and no loading shows.
    val selectParam = supportParams.find { it.value ==  curValue} ?: return
    // Loading is dismissed in the callback whether or not the command succeeded, and always before
    // the result is applied.
    showLoading()
    setAntiShake(preferenceItem, selectParam){success, commandId, paramId, code ->
        dismissLoading()
        updatePreferenceSettings(selectParam, position, settingTypeAdapter, preferenceItem, success, commandId, paramId, code)
    }
}

// 视频录音
fun BaseCameraSettingViewModel.setRecordMute(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // Same rule as anti-shake: an empty list throws and an unmatched curValue does nothing.
    if (supportParams.isEmpty()) {
        throw RuntimeException("Setting AntiShake but supportParams is null")
    }
    val selectParam = supportParams.find { it.value ==  curValue} ?: return
    showLoading()
    setRecordMute(preferenceItem, selectParam){success, commandId, paramId, code ->
        dismissLoading()
        updatePreferenceSettings(selectParam, position, settingTypeAdapter, preferenceItem, success, commandId, paramId, code)
    }
}


// 日期标识，页面跳转
fun BaseCameraSettingViewModel.setDataStamp(
    position: Int, curValue: String,
    supportParams: List<PreferenceItem.Param>?,
    context: Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // supportParams may be null here, and isNullOrEmpty rejects both null and empty. Passing the
    // check smart-casts it to non-null for the open call.
    if (supportParams.isNullOrEmpty()) {
        throw RuntimeException("Setting DataStamp but supportParams is null")
    }
    ParamSelectActivity.open(context, "Date stamp", supportParams, curValue)
    // The block receives the param chosen in the picker. It signals progress with sendSettingStart
    // instead of showLoading.
    collectSelectParam {
        selectParam->
        sendSettingStart()
        // The item is read by position from settingItemList when the block runs, so position must
        // index this list. An out-of-range value throws IndexOutOfBoundsException.
        val item = settingItemList[position]
        setDateStamp(item, selectParam) { success, commandId, paramId, code ->
            updatePreferenceSettings(selectParam, position, settingTypeAdapter, item, success, commandId, paramId, code)
        }
    }
}

// 镜头角度
fun BaseCameraSettingViewModel.setLensAngle(
    position: Int, curValue: String,
    supportParams: List<PreferenceItem.Param>?,
    context: Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // Only null is rejected here, so an empty list still reaches the picker.
    supportParams ?: throw RuntimeException("LensAngle 支持参数为空，不能进行参数选择")
    ParamSelectActivity.open(context, "Lens Angle", supportParams, curValue)
    collectSelectParam {
        selectParam->
        sendSettingStart()
        val item = settingItemList[position]
        setLensAngle(item, selectParam) { success, commandId, paramId, code ->
            updatePreferenceSettings(selectParam, position, settingTypeAdapter, item, success, commandId, paramId, code)
        }
    }
}

// 视频采样
fun BaseCameraSettingViewModel.setEncodeMode(
    position: Int, curValue: String,
    supportParams: List<PreferenceItem.Param>?,
    context: Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // Null and empty lists are both rejected before the picker opens.
    if (supportParams.isNullOrEmpty()) {
        throw RuntimeException("EncodeMode supportParams is null")
    }
    ParamSelectActivity.open(context, "Encode Mode", supportParams, curValue)
    collectSelectParam {
        selectParam->
        sendSettingStart()
        val item = settingItemList[position]
        setEncodeMode("", "", item, selectParam) { success, commandId, paramId, code ->
            updatePreferenceSettings(selectParam, position, settingTypeAdapter, item, success, commandId, paramId, code)
        }
    }

}

// 视频分段
fun BaseCameraSettingViewModel.setVideoSegmentation(
    position: Int, curValue: String,
    supportParams: List<PreferenceItem.Param>?,
    context: Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // Null and empty lists are both rejected before the picker opens.
    if (supportParams.isNullOrEmpty()) {
        throw RuntimeException("VideoSegmentation supportParams is null")
    }
    ParamSelectActivity.open(context, "Video Segmentation", supportParams, curValue)
    collectSelectParam {
        selectParam->
        sendSettingStart()
        val item = settingItemList[position]
        setVideoSegmentation(item, selectParam) { success, commandId, paramId, code ->
            updatePreferenceSettings(selectParam, position, settingTypeAdapter, item, success, commandId, paramId, code)
        }
    }
}

// 画面纠正
// 广角校正
fun BaseCameraSettingViewModel.setDistortionCorrection(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>,
    context: Context,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // The caller passes preferenceItem directly, so no lookup by position happens in the block.
    if (supportParams.isEmpty()) {
        throw RuntimeException("Distortion Correction supportParams is null")
    }
    ParamSelectActivity.open(context, "Distortion Correction", supportParams, curValue)
    collectSelectParam {
        selectParam->
        sendSettingStart()
        setDistortionCorrection(preferenceItem,selectParam) { success, commandId, paramId, code ->
            updatePreferenceSettings(selectParam, position, settingTypeAdapter, preferenceItem, success, commandId, paramId, code)
        }
    }
}

// 测光模式
fun BaseCameraSettingViewModel.setMeteringMode(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>,
    context: Context,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
){
    if (supportParams.isEmpty()) {
        throw RuntimeException("Distortion Correction supportParams is null")
    }
    // The selected param and preferenceItem go to setMeteringMode, and the result goes through
    // updatePreferenceSettings.
    ParamSelectActivity.open(context, "Distortion Correction", supportParams, curValue)
    collectSelectParam {
        selectParam->
        sendSettingStart()
        setMeteringMode(preferenceItem,selectParam) { success, commandId, paramId, code ->
            updatePreferenceSettings(selectParam, position, settingTypeAdapter, preferenceItem, success, commandId, paramId, code)
        }
    }
}

// 慢动作
fun BaseCameraSettingViewModel.setSlowMotion(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>,
    context: Context,
    settingItemList: MutableList<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // There is no emptiness check, so whatever supportParams holds is shown in the picker.
    ParamSelectActivity.open(context, "Slow motion", supportParams, curValue)
    collectSelectParam {
        selectParam->
        sendSettingStart()
        // The result is handled here rather than by updatePreferenceSettings.
        setSlowMotion(preferenceItem, selectParam, "", "") { success, commandId, paramId, code ->
            if (!success) {
                // On failure the item keeps its old value, alias and id, and the row is not
                // refreshed.
                sendSettingFailed(selectParam, commandId, paramId, code)
                return@setSlowMotion
            }
            sendSettingSuccess(selectParam)
            // Value, alias and id are all copied from the chosen param so the row shows the new
            // choice.
            preferenceItem.value = selectParam.value
            preferenceItem.valueAlias = selectParam.valueAlias
            preferenceItem.valueId = selectParam.valueId

            // Only the edited row is redrawn.
            settingTypeAdapter.notifyItemChanged(position)
        }
    }
}

// 快动作
fun BaseCameraSettingViewModel.setFastMotion(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>,
    context: Context,
    settingItemList: MutableList<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    ParamSelectActivity.open(context, "Fast motion", supportParams, curValue)
    collectSelectParam {
        selectParam->
        sendSettingStart()
        // Success and failure are handled as in setSlowMotion, and success may also change the
        // slow-motion row.
        setFastMotion(preferenceItem, selectParam, "", "",){success, commandId, paramId, code ->
            if (!success) {
                sendSettingFailed(selectParam, commandId, paramId, code)
                return@setFastMotion
            }
            sendSettingSuccess(selectParam)
            preferenceItem.value = selectParam.value
            preferenceItem.valueAlias = selectParam.valueAlias
            preferenceItem.valueId = selectParam.valueId

            // Redraw the fast-motion row before any change to the slow-motion row.
            settingTypeAdapter.notifyItemChanged(position)
            // 开启快动作的时候，自动关闭慢动作
            if (preferenceItem.valueId != 0) {
                // 503 为慢动作设置项
                val slowMotion = settingItemList.firstOrNull { it.itemFunction == 503 }
                // If the list has no slow-motion row, the fast-motion update stands alone.
                slowMotion ?: return@setFastMotion
                // curSelect is the entry in slowMotion.params whose value equals the row's current
                // value. If none matches, nothing is reset.
                val curSelect = slowMotion.params.find { it.value == slowMotion.value }
                curSelect ?: return@setFastMotion
                // If no entry has valueId 0, select is null and the row keeps its value, but it is
                // still redrawn.
                val select = slowMotion.params.find { it.valueId == 0 } // valueId 为 0 的是 关闭
                select?.let { it1 ->
                    slowMotion.value = it1.value
                    // Only the row shows the change; no slow-motion command is sent to the camera
                    // here.
                    slowMotion.valueId = it1.valueId
                    slowMotion.valueAlias = it1.valueAlias
                }
                // slowMotion was taken from settingItemList, so indexOf returns its row.
                settingTypeAdapter.notifyItemChanged(settingItemList.indexOf(slowMotion))
            }
        }
    }
}

// 拍摄延时
fun BaseCameraSettingViewModel.setTimeLapseIntervalTime(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>,
    context: Context,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // There is no emptiness check here, and the picker shows supportParams as given.
    ParamSelectActivity.open(context, "TimeLapse Interval", supportParams, curValue)
    collectSelectParam {
        selectParam->
        sendSettingStart()
        // The result goes through updatePreferenceSettings, as in the other picker setters.
        setTimeLapseInterval("", "", preferenceItem, selectParam) { success, commandId, paramId, code ->
            updatePreferenceSettings(selectParam, position, settingTypeAdapter, preferenceItem, success, commandId, paramId, code)
        }
    }
}

// 录制时长
fun BaseCameraSettingViewModel.setTimeLapseDuration(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>,
    context: Context,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // There is no emptiness check here, and the picker shows supportParams as given.
    ParamSelectActivity.open(context, "TimeLapse Duration", supportParams, curValue)
    collectSelectParam {
        selectParam->
        Log.i(TAG, "setTimeLapseDuration 收到选择参数 position：$position selectParam:${selectParam}")
        // The position and selected param are logged first, so a selection is visible in the log
        // even if the command fails.
        sendSettingStart()
        setTimeLapseDuration("", "", preferenceItem, selectParam) { success, commandId, paramId, code ->
            updatePreferenceSettings(selectParam, position, settingTypeAdapter, preferenceItem, success, commandId, paramId, code)
        }
    }
}
