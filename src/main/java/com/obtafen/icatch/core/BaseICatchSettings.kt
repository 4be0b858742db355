/*
 * What ICatchSetting reads from and writes to the camera, property by property (PTP codes below).
 * load* read the camera (null or empty when it cannot answer); apply* write one setting through
 * ICatchCore.setPropertyValueSync, which refuses codes the camera does not list, and answer whether
 * the camera took it. loadPreferenceItemList builds the settings rows, one per supported code, with
 * the itemFunction that the settings screen dispatches on and the alias (setting_item_*) it names the row by.
 */
package com.obtafen.icatch.core

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.icatch.compoment.ICatchSetting

/**
 * Keeps no state of its own: reads and writes go to ICatchCore, and results that must outlive a
 * call go to WorkingDataStore, whose preferenceItemList updateRow edits only after
 * loadPreferenceItemList has filled it.
 */
abstract class BaseICatchSettings {
    /**
     * Codes for ICatchCore's property calls: VIDEO_SIZE, IMAGE_SIZE, WIFI_SSID and WIFI_PASSWORD
     * travel as strings, every other code as an integer.
     */
    companion object {
        const val IMAGE_SIZE = 20483
        const val WHITE_BALANCE = 20485
        const val CAPTURE_DELAY = 20498
        const val BURST_NUMBER = 20504
        const val VIDEO_SIZE = 54789
        const val LIGHT_FREQUENCY = 54790
        const val DATE_STAMP = 54791
        const val TIMELAPSE_INTERVAL = 54801
        const val TIMELAPSE_DURATION = 54802
        const val SLOW_MOTION = 54805
        const val EV = 55075
        const val FAST_MOTION = 55078
        const val WIFI_SSID = 55348
        const val WIFI_PASSWORD = 55349
        const val FACTORY_RESET = 55350
    }

    /**
     * Rows are added in the order of the row calls below, and the list returned is the shared
     * WorkingDataStore one, so later updateRow changes show through it.
     */
    suspend fun loadPreferenceItemList(): List<PreferenceItem> {
        val rows = mutableListOf<PreferenceItem>()
        // An id of 0 or less marks an action row such as format or reset, which is always added
        // with an empty value; a positive id the camera does not support adds no row.
        suspend fun row(function: Int, alias: String, id: Int, params: List<PreferenceItem.Param>, string: Boolean = false) {
            if (id > 0 && !ICatchCore.isSupport(id)) return
            rows += PreferenceItem(function, 1).apply {
                this.id = id
                this.alias = alias
                this.params = params
                // Integer codes are turned to text so they compare with Param.value: a burst of 3
                // reads as "3" and matches a Param whose value is "3".
                value = if (id <= 0) "" else if (string) ICatchCore.getPropertyStringValueSync(id) else ICatchCore.getPropertyValueSync(id).toString()
                // When no param matches, valueId and valueAlias keep the defaults PreferenceItem
                // gives them.
                params.find { it.value == value }?.let { valueId = it.valueId; valueAlias = it.valueAlias }
            }
        }
        row(50, "setting_item_resolution", VIDEO_SIZE, ICatchSetting.getVideoSizeList(), string = true)
        row(503, "setting_item_slow_motion", SLOW_MOTION, getSlowMotionParamList())
        row(55, "setting_item_fast_motion", FAST_MOTION, getFastMovieSupportParamList())
        row(1, "setting_item_image_size", IMAGE_SIZE, ICatchSetting.getImageSizeList(), string = true)
        row(2, "setting_item_burst", BURST_NUMBER, ICatchSetting.getSupportedBurstNumberParams())
        row(3, "setting_item_capture_delay", CAPTURE_DELAY, ICatchSetting.getCaptureTimerParams())
        row(51, "setting_item_timelapse_interval", TIMELAPSE_INTERVAL, ICatchSetting.getTimeLapseIntervalParams())
        row(52, "setting_item_timelapse_duration", TIMELAPSE_DURATION, ICatchSetting.getTimeLapseDurationParams())
        row(101, "setting_item_date_stamp", DATE_STAMP, ICatchSetting.getDateStampList())
        row(30, "setting_item_whitebalance", WHITE_BALANCE, ICatchSetting.getSupportedWhiteBalanceParams())
        row(31, "setting_item_exposure_compensation", EV, ICatchSetting.getSupportEVList())
        row(100, "setting_item_light_frequency", LIGHT_FREQUENCY, ICatchSetting.getLightFrequencyParams())
        row(103, "setting_item_format", 0, emptyList())
        row(102, "setting_item_reset", 0, emptyList())
        // The loaded slow and fast motion factors are cached only when their rows exist, in the
        // same fields setSlowMotion and setFastMotion keep current.
        rows.find { it.id == SLOW_MOTION }?.let { WorkingDataStore.cur_slow_motion = it.value }
        rows.find { it.id == FAST_MOTION }?.let { WorkingDataStore.cur_fastMotion = it.value }
        // The list is cleared and refilled instead of replaced, so code already holding it sees
        // the new rows.
        WorkingDataStore.preferenceItemList.clear()
        WorkingDataStore.preferenceItemList.addAll(rows)
        return WorkingDataStore.preferenceItemList
    }

    /** Keeps the loaded settings row of [id] at the value the camera took (live preview's sub-modes set the timer and burst). */
    private fun updateRow(id: Int, value: String) = WorkingDataStore.preferenceItemList.find { it.id == id }?.let { row ->
        row.value = value
        // A value that no param matches still replaces value, but valueId and valueAlias keep
        // their old entries.
        row.params.find { it.value == value }?.let { row.valueId = it.valueId; row.valueAlias = it.valueAlias }
    }

    /**
     * Null when the camera does not list the code, even though the read has already run.
     */
    fun loadSSIDName(): String? = ICatchCore.getPropertyStringValueSync(WIFI_SSID).takeIf { ICatchCore.isSupport(WIFI_SSID) }
    fun loadWiFiPassword(): String? = ICatchCore.getPropertyStringValueSync(WIFI_PASSWORD).takeIf { ICatchCore.isSupport(WIFI_PASSWORD) }
    fun loadSupportDateStamps(): List<Int> = ICatchCore.getPropertyIntValuesSync(DATE_STAMP)
    fun loadSupportVideoSizes(): List<String> = ICatchCore.getPropertyStringValuesSync(VIDEO_SIZE)
    fun loadSupportImageSizes(): List<String> = ICatchCore.getPropertyStringValuesSync(IMAGE_SIZE)
    fun loadSupportWhiteBalance(): List<Int> = ICatchCore.getPropertyIntValuesSync(WHITE_BALANCE)
    fun loadFirmwareVersion(): String = ICatchCore.cameraFixedInfo.cameraVersion
    fun getProductName(): String = ICatchCore.cameraFixedInfo.cameraName

    /** Burst counts; 0 (one shot) is OFF with valueId 0. Kept in WorkingDataStore.supportBurstList. */
    fun loadSupportBurstNumbers(): List<PreferenceItem.Param> {
        // Each count gives a Param whose value and valueId equal it: 3 becomes value "3", valueId
        // 3, alias "3", and 0 becomes alias OFF.
        val params = ICatchCore.getPropertyIntValuesSync(BURST_NUMBER).map { PreferenceItem.Param("$it", it, "", if (it == 0) "OFF" else "$it") }
        WorkingDataStore.supportBurstList.clear()
        WorkingDataStore.supportBurstList.addAll(params)
        return WorkingDataStore.supportBurstList
    }

    /** Speed factors in the camera's order, valueId their place: 0 is OFF (valueId 0), 4 reads "4X". */
    private fun speedParams(id: Int) = ICatchCore.getPropertyIntValuesSync(id).mapIndexed { i, v -> PreferenceItem.Param("$v", i, "", if (v == 0) "OFF" else "${v}X") }
    /**
     * For a camera listing 0, 2, 4 the params read OFF, 2X and 4X, with valueId 0, 1 and 2.
     */
    fun getSlowMotionParamList() = speedParams(SLOW_MOTION)
    fun getFastMovieSupportParamList() = speedParams(FAST_MOTION)

    /**
     * The cached factor changes only when the camera accepts the value; a value that is not an
     * integer string makes toInt throw before any request.
     */
    fun setSlowMotion(value: String) = ICatchCore.setPropertyValueSync(SLOW_MOTION, value.toInt()).also { if (it) WorkingDataStore.cur_slow_motion = value }
    fun setFastMotion(value: String) = ICatchCore.setPropertyValueSync(FAST_MOTION, value.toInt()).also { if (it) WorkingDataStore.cur_fastMotion = value }

    fun applyFastMotion(param: PreferenceItem.Param) = setFastMotion(param.value)
    fun applySlowMotion(param: PreferenceItem.Param) = setSlowMotion(param.value)
    fun applyApModeSSID(ssid: String) = ICatchCore.setPropertyValueSync(WIFI_SSID, ssid)
    fun applyApModePassword(password: String) = ICatchCore.setPropertyValueSync(WIFI_PASSWORD, password)
    /**
     * WorkingDataStore.clean() runs only after the camera accepts the reset.
     */
    fun applyReset() = ICatchCore.setPropertyValueSync(FACTORY_RESET, 1).also { if (it) WorkingDataStore.clean() }
    /**
     * Success is any non-negative result of formatStorage.
     */
    fun applyFormatSDCard() = ICatchCore.controlClient.formatStorage() >= 0
    fun applyDateStamp(param: PreferenceItem.Param) = ICatchCore.setPropertyValueSync(DATE_STAMP, param.value.toInt())
    /**
     * The video size goes as the param's text, the same form that loadPreferenceItemList reads it
     * in.
     */
    fun applyResolution(item: PreferenceItem, param: PreferenceItem.Param) = ICatchCore.setPropertyValueSync(VIDEO_SIZE, param.value)
    fun applyWhiteBalance(value: String) = ICatchCore.setPropertyValueSync(WHITE_BALANCE, value.toInt())
    fun applyEV(key: String, value: String) = ICatchCore.setPropertyValueSync(EV, value.toInt())
    /** iCatch cameras have no ISO or scene setting. */
    fun applyISO(key: String, value: String) = false
    fun applyEffectScene(key: String, value: String) = false
    fun applyImageSize(item: PreferenceItem, param: PreferenceItem.Param) = ICatchCore.setPropertyValueSync(IMAGE_SIZE, param.value)
    /**
     * Only an accepted burst count is written back to the loaded burst row, keeping its value,
     * valueId and alias in step with the camera.
     */
    fun applyBurstNumber(param: PreferenceItem.Param) = ICatchCore.setPropertyValueSync(BURST_NUMBER, param.value.toInt()).also { if (it) updateRow(BURST_NUMBER, param.value) }
    fun applyTimeLapseInterval(interval: String) = ICatchCore.setPropertyValueSync(TIMELAPSE_INTERVAL, interval.toInt())
    fun applyTimeLapseDuration(duration: String) = ICatchCore.setPropertyValueSync(TIMELAPSE_DURATION, duration.toInt())
    /**
     * Like applyBurstNumber, but for the capture delay row; delay must be an integer string.
     */
    fun applyCaptureTimer(delay: String) = ICatchCore.setPropertyValueSync(CAPTURE_DELAY, delay.toInt()).also { if (it) updateRow(CAPTURE_DELAY, delay) }
    fun applyLightFrequency(value: String) = ICatchCore.setPropertyValueSync(LIGHT_FREQUENCY, value.toInt())
}
