/*
 * Declares a chip's settings. One call builds the list for the settings screen, others give the
 * choices of single settings, and one setter exists per setting, each answering with an
 * ApiResultResponse. Most per-mode setters take the work mode key, the sub-mode key, the row being
 * changed and the chosen Param. Settings for the whole device, such as power off and beep, take no
 * mode keys. Settings that only some chips have carry defaults, so a chip implements only those it
 * supports.
 */
package com.obtafen.chipCorefactory.component

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem

/** A chip's settings: the list shown on the settings screen and one setter per setting. */
interface Setting {
    /**
     * Section headers come in this same list as ordinary rows.
     */
    suspend fun getPreferenceItemList(): List<PreferenceItem>
    suspend fun getSSIDName(): ApiResultResponse
    suspend fun setApModeSSID(ssid: String): ApiResultResponse
    suspend fun setApModePassword(password: String): ApiResultResponse
    suspend fun getWiFiPassword(): ApiResultResponse
    suspend fun reset(): ApiResultResponse
    suspend fun formatSDCard(): ApiResultResponse
    /**
     * Unlike the other choice lists, this one may be null, so callers must handle both null and
     * empty.
     */
    suspend fun getDateStampList(): List<PreferenceItem.Param>?
    suspend fun getVideoSizeList(): List<PreferenceItem.Param>
    suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param>
    suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param>
    suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param>
    suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param>
    suspend fun getCaptureTimerParams(): List<PreferenceItem.Param>
    suspend fun getLightFrequencyParams(): List<PreferenceItem.Param>
    /**
     * These four take a key with the raw value rather than a Param, and have no sub-mode key.
     */
    suspend fun setWhiteBalance(key: String, wbValue: String): ApiResultResponse
    suspend fun setEV(key: String, evValue: String): ApiResultResponse
    suspend fun setISO(key: String, value: String): ApiResultResponse
    suspend fun setEffectScene(key: String, value: String): ApiResultResponse
    /**
     * Unlike the setters below, this one gets only the chosen Param and no PreferenceItem row.
     */
    suspend fun setBurstNumber(workMode: String, subWorkMode: String, param: PreferenceItem.Param): ApiResultResponse
    suspend fun setDateStamp(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse
    suspend fun setResolution(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse
    suspend fun setImageSize(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse
    suspend fun setFastMotion(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse
    suspend fun setSlowMotion(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse
    /**
     * There are no mode keys here, because the value applies to the device whatever mode is
     * active.
     */
    suspend fun setPowerOff(powerOff: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse
    suspend fun setBeep(soundIndicator: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse
    suspend fun setTVSystem(tvSystem: String): ApiResultResponse
    suspend fun getFirmwareVersion(): ApiResultResponse
    suspend fun getFirmwareInfo(): ApiResultResponse
    /**
     * The time-lapse interval and duration and the capture timer take the value as a string. The
     * getters in SyncData return the current interval as an Int.
     */
    suspend fun setTimeLapseInterval(interval: String): ApiResultResponse
    suspend fun setTimeLapseDuration(duration: String): ApiResultResponse
    suspend fun setCaptureTimer(delay: String): ApiResultResponse
    suspend fun setLightFrequency(value: String): ApiResultResponse
    /**
     * EIS is switched by two calls instead of a value, so the row's choice must be mapped to one
     * of them.
     */
    suspend fun openEIS(): ApiResultResponse
    suspend fun closeEIS(): ApiResultResponse

    // Settings that only some chips have; the others answer that it failed.
    suspend fun setLensAngle(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) = ApiResultResponse(false)
    /**
     * The default result has success false, empty data and code 0, so an unsupported setting reads
     * the same as a command that failed without a code.
     */
    suspend fun setEncodeMode(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) = ApiResultResponse(false)
    suspend fun setVideoSegmentation(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) = ApiResultResponse(false)
    suspend fun setDistortionCorrection(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) = ApiResultResponse(false)
    suspend fun setMeteringMode(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) = ApiResultResponse(false)
    suspend fun setRecordMute(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param) = ApiResultResponse(false)
}
