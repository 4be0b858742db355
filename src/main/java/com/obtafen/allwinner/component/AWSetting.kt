/*
 * Adapts the generic camera settings interface to this chip's parameter protocol, using the
 * `protocol` object and the list and set helpers it gets from its supertypes. Reads build one
 * combined list: the preferences of the camera's current mode, then those of system mode 8,
 * fetched on the IO dispatcher. Writes mostly go through normalSet, which works out a mode string
 * and sends the alias with the option's valueId. The white balance, EV, ISO and scene setters skip
 * mode resolution and use the two-argument setParameterValue. Several Wi-Fi getters and setters
 * answer with a failed response and never contact the device.
 */
package com.obtafen.allwinner.component

import android.util.Log
import com.obtafen.allwinner.core.AWSettingBase
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.rp.api.RPIOCtrlDefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AWSetting : AWSettingBase(), Setting {

    override suspend fun setImageSize(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        // Image size has no special handling and goes through the shared mode resolution in
        // normalSet.
        return normalSet(workMode, subWorkMode, preferenceItem, param)
    }

    override suspend fun getPreferenceItemList(): List<PreferenceItem> {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getPreferenceItemList()")
        logTime("getPreferenceItemList().start")
        // Both device queries run on Dispatchers.IO, so callers may invoke this from the main
        // thread. The result is a fresh mutable list for each call.
        return withContext(Dispatchers.IO) {
            val items = mutableListOf<PreferenceItem>()

            // The state response is cast unchecked, so a response of any other type throws
            // ClassCastException instead of yielding an empty list.
            val curMode = protocol.getWorkState(true).let {
                it as RPIOCtrlDefs.AW_V5TP_NowModeStatusResp
            }.mode
            val modePrefs = getPreferenceList(curMode)
            // Current-mode items come first and system items are appended after them. Duplicate
            // aliases across the two lists are kept as they are.
            items += modePrefs

            // system parameters are kept under mode 8
            val systemPrefs = getPreferenceList(8)
            items += systemPrefs

            logTime("getPreferenceItemList().end")
            return@withContext items
        }
    }

    /**
     * The four Wi-Fi credential methods below all return success=false with an empty string and
     * send nothing to the device.
     */
    override suspend fun getSSIDName(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getSSIDName()---全志不支持获取")
        return ApiResultResponse(false, "")
    }

    override suspend fun setApModeSSID(ssid: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setApModeSSID()---全志不支持设置")
        return ApiResultResponse(false, "")
    }

    override suspend fun setApModePassword(ssid: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setApModePassword()----全志不支持获取")
        return ApiResultResponse(false, "")
    }

    override suspend fun getWiFiPassword(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getWiFiPassword()--全志不支持获取")
        return ApiResultResponse(false, "")
    }

    override suspend fun reset(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----reset()")
        // The raw protocol result is mapped by responseConvert into the shared ApiResultResponse
        // shape.
        var response = protocol.reset()
        return responseConvert(response)
    }

    override suspend fun formatSDCard(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----reset()")
        // Formatting follows the same path as reset, with only the protocol call differing.
        var response = protocol.formatSDCard()
        return responseConvert(response)
    }

    /**
     * Always returns an empty list without querying the device, so callers get no options from
     * this method.
     */
    override suspend fun getDateStampList(): List<PreferenceItem.Param>? {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getDateStampList()---已经在getSystemPreference方法中处理，暂不用掉该方法")
        return emptyList()
    }

    override suspend fun getVideoSizeList(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getVideoSizeList()---已经在getSystemPreference方法中处理，暂不用掉该方法")
        return emptyList()
    }

    override suspend fun setDateStamp(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setDateStamp()")
        return normalSet(workMode, subWorkMode, preferenceItem, param)
    }

    override suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getSupportedWhiteBalanceParams()")
        TODO("Not yet implemented")
    }

    override suspend fun setWhiteBalance(key: String, wbValue: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setWhiteBalance()--key:$key--wbValue:$wbValue")
        // Unlike normalSet, no mode is resolved or sent here, and the key is passed exactly as the
        // caller gave it.
        return setParameterValue(key, wbValue)
    }

    override suspend fun setEV(key: String, evValue: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setEV()--key:$key--wbValue:$evValue")
        return setParameterValue(key, evValue)
    }

    /**
     * ISO reuses the same two-argument path as EV, so the value is sent unchanged under the
     * caller's key.
     */
    override suspend fun setISO(key: String, evValue: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setEV()--key:$key--wbValue:$evValue")
        return setParameterValue(key, evValue)
    }

    override suspend fun setEffectScene(key: String, evValue: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setEffectScene()")
        return setParameterValue(key, evValue)
    }

    override suspend fun setBurstNumber(
        workMode: String,
        subWorkMode: String,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setBurstNumber()")
        // An empty workMode falls back to the mode the device reports. The value is kept as Any
        // and only turned into a string when sent.
        val mode: Any = workMode.takeIf { it.isNotEmpty() } ?: protocol.getWorkMode()
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----normalSet()--mode:$mode--key:ml_photo_freq--valueId:${param.valueId}---value:${param.value}")
        // The key is fixed to "ml_photo_freq" and the option's valueId is sent, not its display
        // value. For example, workMode "6" and valueId 2 send ("6", "ml_photo_freq", "2").
        return setParameterValue(mode.toString(), "ml_photo_freq", param.valueId.toString())
    }

    /**
     * The common setter used by the resolution, image size, date stamp and motion methods.
     */
    private suspend fun normalSet(mode: String, subWorkMode: String?, key: PreferenceItem, value: PreferenceItem.Param): ApiResultResponse {
        // The caller's mode string wins when it is non-empty. Otherwise the device is asked for
        // its current mode on every call.
        var workMode: Any = mode.takeIf { it.isNotEmpty() } ?: protocol.getWorkMode()
        // system parameters are always written under mode 8
        if (systemParameter.contains(key.alias)){
            workMode = 8
        }
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----normalSet()--mode:$workMode--key:${key.alias}--valueId:${value.valueId}---value:${value.value}")
        // The device receives the numeric valueId as text, so the option list must have come from
        // the same device for the ids to match.
        return setParameterValue(workMode.toString(), key.alias, value.valueId.toString())
    }

    override suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getSupportedBurstNumberParams()")
        // Queries mode 6's preferences from the device on every call. If no "ml_photo_freq" item
        // exists, the result is an empty list rather than null.
        return getPreferenceList(6).find { it.alias == "ml_photo_freq" }?.params ?: emptyList()
    }

    override suspend fun getFirmwareVersion(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getFirmwareVersion()")
        TODO("Not yet implemented")
    }

    override suspend fun getFirmwareInfo(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getFirmwareInfo()")
        TODO("Not yet implemented")
    }

    override suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getTimeLapseIntervalParams()")
        TODO("Not yet implemented")
    }

    override suspend fun setTimeLapseInterval(interval: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setTimeLapseInterval()")
        TODO("Not yet implemented")
    }

    override suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getTimeLapseDurationParams()")
        TODO("Not yet implemented")
    }

    override suspend fun setTimeLapseDuration(duration: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setTimeLapseDuration()")
        TODO("Not yet implemented")
    }

    override suspend fun setCaptureTimer(delay: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setCaptureTimer()")
        TODO("Not yet implemented")
    }

    override suspend fun getCaptureTimerParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getCaptureTimerParams()")
        // Same lookup pattern as the burst list, but it reads mode 7 for the "ml_photo_countdown"
        // item.
        return getPreferenceList(7).find { it.alias == "ml_photo_countdown" }?.params ?: emptyList()
    }

    override suspend fun getLightFrequencyParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----getLightFrequencyParams()")
        TODO("Not yet implemented")
    }

    override suspend fun setLightFrequency(value: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setLightFrequency()")
        TODO("Not yet implemented")
    }

    override suspend fun openEIS(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----openEIS()")
        TODO("Not yet implemented")
    }

    override suspend fun closeEIS(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----closeEIS()")
        TODO("Not yet implemented")
    }
    /**
     * Resolution, fast motion and slow motion all delegate unchanged to normalSet.
     */
    override suspend fun setResolution(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setResolution()")
        return normalSet(workMode, subWorkMode, preferenceItem, param)
    }

    override suspend fun setFastMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setFastMotion()")
        return normalSet(workMode, subWorkMode, preferenceItem, param)
    }

    override suspend fun setSlowMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setSlowMotion()")
        return normalSet(workMode, subWorkMode, preferenceItem, param)
    }

    override suspend fun setPowerOff(
        powerOff: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setPowerOff()")
        TODO("Not yet implemented")
    }

    override suspend fun setBeep(
        soundIndicator: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setBeep()")
        TODO("Not yet implemented")
    }

    override suspend fun setTVSystem(tvSystem: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWSetting----setTVSystem(),全志没有该功能")
        // Reports failure using the single-argument constructor, and no request is sent to the
        // device.
        return ApiResultResponse(false)
    }

}
