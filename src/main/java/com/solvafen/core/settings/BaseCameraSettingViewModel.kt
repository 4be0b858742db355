/*
 * The settings screen's view model: sends each setting to the camera through DeviceProxy off the
 * main thread and answers on the main thread. A setting the chip refuses or does not have (it
 * answers false or throws) answers false and leaves the row as it was; an accepted one gives the
 * row the chosen param first. The picked param of ParamSelectActivity arrives on the event bus
 * and goes to the block of the last collectSelectParam.
 */
package com.solvafen.core.settings

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.receiveEvent
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** (success, commandId: the row's itemFunction, paramId: the param's valueId, code: the camera's code) */
typealias SettingResult = (Boolean, Int, Int, Int) -> Unit

open class BaseCameraSettingViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    CameraDataStoreTaskViewModelProxy(lifecycleOwner, context) {
    private val TAG = BaseCameraSettingViewModel::class.java.simpleName
    private var selectJob: Job? = null

    /** The next param picked in ParamSelectActivity goes to block, once. */
    fun collectSelectParam(block: (Param) -> Unit) {
        selectJob?.cancel()
        selectJob = lifecycleOwner.receiveEvent<Param> {
            selectJob?.cancel()
            block(it)
        }
    }

    fun sendSettingStart() = showLoading()

    fun sendSettingEnd(success: Boolean) {
        dismissLoading()
        if (!success) showMessage("Setting failed", 1500)
    }

    fun sendSettingSuccess(param: Param) = sendSettingEnd(true)

    fun sendSettingFailed(param: Param, commandId: Int, paramId: Int, code: Int) {
        Log.e(TAG, "setting $commandId to ${param.value} ($paramId) failed, code $code")
        sendSettingEnd(false)
    }

    /** Runs request off the main thread; a refusal or an exception answers false. */
    private fun send(request: suspend () -> ApiResultResponse, block: (ApiResultResponse) -> Unit) {
        getScope().launch {
            block(withContext(Dispatchers.IO) {
                try {
                    request()
                } catch (e: Throwable) {
                    Log.e(TAG, "setting request failed: $e")
                    ApiResultResponse(false, "", -1, e.toString())
                }
            })
        }
    }

    internal fun sendSetting(item: PreferenceItem, param: Param, block: SettingResult, request: suspend () -> ApiResultResponse) =
        send(request) {
            if (it.success) {
                item.value = param.value
                item.valueId = param.valueId
                item.valueAlias = param.valueAlias
            }
            block(it.success, item.itemFunction, param.valueId, it.code)
        }

    fun formatSDCard(onSdCardFormatted: (Boolean) -> Unit) = send({ DeviceProxy.formatSDCard() }) { onSdCardFormatted(it.success) }
    fun setFactoryReset(block: (Boolean) -> Unit) = send({ DeviceProxy.reset() }) { block(it.success) }
    fun setTVSystem(tvSystem: String, block: (Boolean) -> Unit) = send({ DeviceProxy.setTVSystem(tvSystem) }) { block(it.success) }

    fun setPowerOff(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setPowerOff(param.value, item, param) }
    fun setLightFrequency(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setLightFrequency(param.value) }
    fun setWhiteBalance(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setWhiteBalance(item.alias, param.value) }
    fun setISO(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setISO(item.alias, param.value) }
    fun setScene(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setEffectScene(item.alias, param.value) }
    fun setExposureCompensation(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setEV(item.alias, param.value) }
    fun setCaptureDelay(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setCaptureTimer(param.value) }
    fun setBurstNumber(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setBurstNumber("", "", param) }
    fun setImageSize(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setImageSize("", "", item, param) }
    /** The switch sends "ON" or "OFF"; ON opens the camera's electronic image stabilisation. */
    fun setAntiShake(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { if (param.value == "ON") DeviceProxy.openEIS() else DeviceProxy.closeEIS() }
    fun setRecordMute(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setRecordMute("", "", item, param) }
    fun setDateStamp(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setDateStamp("", "", item, param) }
    fun setLensAngle(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setLensAngle("", "", item, param) }
    fun setVideoSegmentation(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setVideoSegmentation("", "", item, param) }
    fun setDistortionCorrection(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setDistortionCorrection("", "", item, param) }
    fun setMeteringMode(item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setMeteringMode("", "", item, param) }
    fun setEncodeMode(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setEncodeMode(workMode, subWorkMode, item, param) }
    fun setSlowMotion(item: PreferenceItem, param: Param, workMode: String, subWorkMode: String, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setSlowMotion(workMode, subWorkMode, item, param) }
    fun setFastMotion(item: PreferenceItem, param: Param, workMode: String, subWorkMode: String, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setFastMotion(workMode, subWorkMode, item, param) }
    fun setTimeLapseInterval(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setTimeLapseInterval(param.value) }
    fun setTimeLapseDuration(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param, block: SettingResult) =
        sendSetting(item, param, block) { DeviceProxy.setTimeLapseDuration(param.value) }
}

fun BaseCameraSettingViewModel.setResolutionProxy(
    workMode: String, subWorkMode: String, item: PreferenceItem, param: Param, block: SettingResult
) = sendSetting(item, param, block) { DeviceProxy.setResolution(workMode, subWorkMode, item, param) }

/**
 * Ends a setting of the row at position (the setter has already given an accepted param to the
 * row): reports the result and draws the row again, so a switch the user turned goes back when
 * the camera refused.
 */
fun BaseCameraSettingViewModel.updatePreferenceSettings(
    param: Param, position: Int, adapter: BaseSettingTypeAdapter<*>, item: PreferenceItem,
    success: Boolean, commandId: Int, paramId: Int, code: Int
) {
    if (success) sendSettingSuccess(param) else sendSettingFailed(param, commandId, paramId, code)
    adapter.updateItem(position, item)
}
