/*
 * Implements the camera settings interface through ICatchCore's property client, adding list
 * getters and setters over load and apply helpers called without qualification. Each list getter
 * first checks its matching list in WorkingDataStore and queries the camera on the IO dispatcher
 * only when that list is empty. It then turns raw numeric or text values into PreferenceItem.Param
 * entries and refills the shared list in place. Each setter runs an apply helper inside safeAsync
 * and, only when that yields true, copies the new value into the matching cur_ field of
 * WorkingDataStore, so that store holds the last value the camera accepted. No session state is
 * kept in this object; all of it lives in WorkingDataStore.
 */
package com.obtafen.icatch.compoment

import android.util.Log
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.icatch.core.BaseICatchSettings
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.core.WorkingDataStore
import com.icatch.mobilecam.utils.ConvertTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ICatchSetting : BaseICatchSettings(), Setting {
    private val TAG = ICatchSetting::class.java.simpleName
    override suspend fun setTVSystem(tvSystem: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setPowerOff(
        powerOff: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
    ): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setBeep(
        soundIndicator: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
    ): ApiResultResponse {
        TODO("Not yet implemented")
    }

    /**
     * Returns the cached preference list when it has entries. Otherwise it runs
     * loadPreferenceItemList on the IO dispatcher and returns that result directly; this method
     * does not store it in WorkingDataStore.
     */
    override suspend fun getPreferenceItemList(): List<PreferenceItem> {
        return if (WorkingDataStore.preferenceItemList.size > 0) {
            WorkingDataStore.preferenceItemList
        } else {
            withContext(Dispatchers.IO) {
                loadPreferenceItemList()
            }
        }
    }

    override suspend fun setFastMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
    ): ApiResultResponse {
        // safeAsync yields the Boolean that becomes the response. Unlike most setters below,
        // fast-motion changes write no cur_ field, so WorkingDataStore keeps no record of them.
        val result = safeAsync {
            applyFastMotion(param)
        }
        return ApiResultResponse(result)
    }

    override suspend fun setSlowMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
    ): ApiResultResponse {
        // Same pattern as setFastMotion: only the Boolean outcome is reported and no cached state
        // changes.
        val result = safeAsync { applySlowMotion(param) }
        return ApiResultResponse(result)

    }
    override suspend fun getSSIDName(): ApiResultResponse {
        // The blocking camera read runs on Dispatchers.IO so the caller's thread is not held while
        // waiting.
        val ssidName = withContext(Dispatchers.IO) {
            loadSSIDName()
        }

        // Success means only that ssidName is non-null, so an empty name still counts as success
        // and is returned as the data.
        return ApiResultResponse(ssidName != null, ssidName ?: "")
    }

    override suspend fun setApModeSSID(ssid: String): ApiResultResponse {
        // The SSID and password setters pass the raw string through and keep no copy. getSSIDName
        // and getWiFiPassword always load from the camera rather than from a cache.
        val result = safeAsync { applyApModeSSID(ssid) }
        return ApiResultResponse(result)
    }

    override suspend fun setApModePassword(password: String): ApiResultResponse {
        val result = safeAsync { applyApModePassword(password) }
        return ApiResultResponse(result)
    }

    override suspend fun getWiFiPassword(): ApiResultResponse {
        val wiFiPassword = withContext(Dispatchers.IO) {
            loadWiFiPassword()
        }

        // A null password becomes a failed response with null data; any non-null string, even an
        // empty one, is a success.
        return ApiResultResponse(wiFiPassword != null, wiFiPassword ?: "")
    }

    override suspend fun reset(): ApiResultResponse {
        // Reset and format return only their Boolean outcome. None of the cached lists or cur_
        // values are cleared here, so refreshing them after either action is left to the caller.
        val result = safeAsync { applyReset() }
        return ApiResultResponse(result)
    }

    override suspend fun formatSDCard(): ApiResultResponse {
        val result = safeAsync { applyFormatSDCard() }
        return ApiResultResponse(result)
    }

    /**
     * Raw codes 1, 2 and 3 map to OFF, Date and Date and Time, with the code reused as the number.
     * Any other code is dropped because the when has no else branch. Example: raw [1, 3] gives
     * Param("1", 1, "", "OFF") and Param("3", 3, "", "Date and Time").
     */
    override suspend fun getDateStampList(): List<PreferenceItem.Param> {
        return if (WorkingDataStore.supportDateStampList.size > 0) {
            WorkingDataStore.supportDateStampList
        } else {
            val supportDateStampList = withContext(Dispatchers.IO) {
                loadSupportDateStamps()
            }
            // A null or empty reply returns a fresh empty list and leaves the cache empty, so the
            // next call queries the camera again.
            if (supportDateStampList.isNullOrEmpty()) {
                listOf()
            } else {
                val tempList = ArrayList<PreferenceItem.Param>()
                supportDateStampList.forEach {
                    when (it.toInt()) {
                        1 -> {
                            tempList.add(
                                PreferenceItem.Param(
                                    it.toString(),
                                    1,
                                    "",
                                    "OFF"
                                )
                            )
                        }

                        2 -> {
                            tempList.add(
                                PreferenceItem.Param(
                                    it.toString(),
                                    2,
                                    "",
                                    "Date"
                                )
                            )
                        }

                        3 -> {
                            tempList.add(
                                PreferenceItem.Param(
                                    it.toString(),
                                    3,
                                    "",
                                    "Date and Time"
                                )
                            )
                        }
                    }
                }
                // Clear then addAll refills the shared list in place rather than replacing it. The
                // shared list itself is returned, so callers see later refills and must not modify
                // it.
                WorkingDataStore.supportDateStampList.clear()
                WorkingDataStore.supportDateStampList.addAll(tempList)

                WorkingDataStore.supportDateStampList
            }
        }
    }

    override suspend fun setDateStamp(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
    ): ApiResultResponse {
        val result = safeAsync { applyDateStamp(param) }

        // cur_date_stamp changes only after the camera accepts the value, so this method never
        // records a rejected choice.
        if (result) {
            WorkingDataStore.cur_date_stamp = param.value
        }

        return ApiResultResponse(result)
    }

    override suspend fun setResolution(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
    ): ApiResultResponse {
        // applyResolution receives both the item and the chosen param. workMode and subWorkMode
        // are not read here, and any success is stored as cur_normal_videoResolution.
        val result = safeAsync { applyResolution(preferenceItem, param) }

        if (result) {
            WorkingDataStore.cur_normal_videoResolution=param.value
        }

        return ApiResultResponse(result)
    }

    /**
     * Video sizes arrive as strings and each is kept as both value and label, with -1 as the
     * number. For example, raw "A" becomes Param("A", -1, "", "A"). Every reported size is kept,
     * in reply order.
     */
    override suspend fun getVideoSizeList(): List<PreferenceItem.Param> {
        return if (WorkingDataStore.supportCommonVideoResolutionList.size > 0) {
            WorkingDataStore.supportCommonVideoResolutionList
        } else {
            val supportCommonVideoResolutionList = withContext(Dispatchers.IO) {
                loadSupportVideoSizes()
            }

            if (supportCommonVideoResolutionList.isNullOrEmpty()) {
                listOf()
            } else {
                val tempVideoSizeList = ArrayList<PreferenceItem.Param>()
                supportCommonVideoResolutionList.forEachIndexed { index, s ->
                    tempVideoSizeList.add(PreferenceItem.Param(s, -1, "", s))
                }
                WorkingDataStore.supportCommonVideoResolutionList.clear()
                WorkingDataStore.supportCommonVideoResolutionList.addAll(tempVideoSizeList)

                WorkingDataStore.supportCommonVideoResolutionList
            }
        }
    }

    /**
     * Same caching and mapping as getVideoSizeList, but over supportCommonPhotoImageSizeList. This
     * method is not an override, so callers reach it through ICatchSetting itself.
     */
    suspend fun getImageSizeList(): List<PreferenceItem.Param> {
        return if (WorkingDataStore.supportCommonPhotoImageSizeList.size > 0) {
            WorkingDataStore.supportCommonPhotoImageSizeList
        } else {
            val supportCommonPhotoImageSizeList = withContext(Dispatchers.IO) {
                loadSupportImageSizes()
            }

            if (supportCommonPhotoImageSizeList.isNullOrEmpty()) {
                listOf()
            } else {
                val tempImageSizeList = ArrayList<PreferenceItem.Param>()
                supportCommonPhotoImageSizeList.forEachIndexed { index, s ->
                    tempImageSizeList.add(PreferenceItem.Param(s, -1, "", s))
                }
                WorkingDataStore.supportCommonPhotoImageSizeList.clear()
                WorkingDataStore.supportCommonPhotoImageSizeList.addAll(tempImageSizeList)

                WorkingDataStore.supportCommonPhotoImageSizeList
            }
        }
    }

    /**
     * Unlike the other list getters this is not suspending and switches no dispatcher, so the
     * camera query runs on the calling thread. Values 1, 2 and 3 map to +1, +2 and +3 with numbers
     * 8, 10 and 12, and 0 maps to AUTO with number 0. The three sign-bit codes map to -3, -2 and
     * -1 with numbers 1, 3 and 5.
     */
    fun getSupportEVList(): List<PreferenceItem.Param> {
        if (WorkingDataStore.supportEVList.size > 0) {
            return WorkingDataStore.supportEVList
        }
        val paramList = ArrayList<PreferenceItem.Param>()
        // 55075: exposure compensation property id
        var supportCommonEVList =
            ICatchCore.propertyClient.getSupportedPropertyValues(55075)
        // An empty reply skips the mapping, but the cache is still cleared and refilled with
        // nothing. Its size stays 0, so the next call queries again.
        if (supportCommonEVList.isNotEmpty()) {
            supportCommonEVList.forEach {
                val exposureCompensation = ConvertTools.getExposureCompensation(it.toInt())
                // negative EV steps are reported with the sign bit set
                when (it.toInt()) {
                    -2147483645 -> {
                        paramList.add(PreferenceItem.Param(it.toString(), 1, "", "-3"))
                    }

                    -2147483646 -> {
                        paramList.add(PreferenceItem.Param(it.toString(), 3, "", "-2"))
                    }

                    -2147483647 -> {
                        paramList.add(PreferenceItem.Param(it.toString(), 5, "", "-1"))
                    }

                    0 -> {
                        paramList.add(
                            PreferenceItem.Param(
                                it.toString(),
                                0,
                                "param_auto",
                                "AUTO"
                            )
                        )
                    }

                    1 -> {
                        paramList.add(PreferenceItem.Param(it.toString(), 8, "", "+1"))
                    }

                    2 -> {
                        paramList.add(PreferenceItem.Param(it.toString(), 10, "", "+2"))
                    }

                    3 -> {
                        paramList.add(PreferenceItem.Param(it.toString(), 12, "", "+3"))
                    }

                    else -> {
                        // Any other value is kept with number -9999 and its raw text as label. For
                        // example, raw 4 becomes Param("4", -9999, "", "4").
                        paramList.add(
                            PreferenceItem.Param(
                                it.toString(),
                                -9999,
                                "",
                                it.toString()
                            )
                        )
                    }
                }
            }
        }

        // Refilling in place keeps the same list object that earlier callers of this method
        // already hold.
        WorkingDataStore.supportEVList.clear()
        WorkingDataStore.supportEVList.addAll(paramList)

        return WorkingDataStore.supportEVList
    }

    /**
     * Returns the cached white-balance list if it has entries. Otherwise it loads codes on the IO
     * dispatcher and logs them under the WhiteBalance tag before mapping.
     */
    override suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param> {

        if (WorkingDataStore.supportAWBList.size > 0) {
            return WorkingDataStore.supportAWBList
        }

        val supportWBList = withContext(Dispatchers.IO) {
            loadSupportWhiteBalance()
        }
        Log.i("WhiteBalance","supportWBList:${supportWBList}")

        return if (supportWBList.isNullOrEmpty()) {
            listOf()
        } else {
            val paramList = ArrayList<PreferenceItem.Param>()

            supportWBList.forEach {
                // Codes 1 to 5 map to AUTO, Daylight, Cloudy, Fluorescent and Incandescent, with
                // numbers 0, 1, 2, 3 and 5 and a key string each. Arm order does not matter
                // because each arm matches one exact value. Example: raw [1, 2] gives AUTO (0,
                // param_auto) then Daylight (1, wb_sunlight), in reply order.
                when (it.toInt()) {
                    1 -> {
                        paramList.add(
                            PreferenceItem.Param(
                                it.toString(),
                                0,
                                "param_auto",
                                "AUTO"
                            )
                        )
                    }

                    3 -> {
                        paramList.add(
                            PreferenceItem.Param(
                                it.toString(),
                                2,
                                "wb_cloudy",
                                "Cloudy"
                            )
                        )
                    }

                    4 -> {
                        paramList.add(
                            PreferenceItem.Param(
                                it.toString(),
                                3,
                                "wb_flouorescent_high",
                                "Fluorescent"
                            )
                        )
                    }

                    5 -> {
                        paramList.add(
                            PreferenceItem.Param(
                                it.toString(),
                                5,
                                "wb_param_tungsten",
                                "Incandescent"
                            )
                        )
                    }

                    2 -> {
                        paramList.add(
                            PreferenceItem.Param(
                                it.toString(),
                                1,
                                "wb_sunlight",
                                "Daylight"
                            )
                        )
                    }

                    else -> {
                        // Unknown codes stay selectable with number -9999 and the raw code as
                        // label, as in getSupportEVList.
                        paramList.add(
                            PreferenceItem.Param(
                                it.toString(),
                                -9999,
                                "",
                                it.toString()
                            )
                        )
                    }
                }
            }
            // Only a non-empty reply reaches this refill; a null or empty one returns a fresh
            // empty list and leaves the cache untouched.
            WorkingDataStore.supportAWBList.clear()
            WorkingDataStore.supportAWBList.addAll(paramList)

            WorkingDataStore.supportAWBList
        }
    }

    override suspend fun setWhiteBalance(key: String, wbValue: String): ApiResultResponse {
        // key is not passed on: only wbValue goes to applyWhiteBalance, and it becomes cur_awb
        // after success.
        val result = safeAsync {
            applyWhiteBalance(wbValue)
        }
        if (result) {
            WorkingDataStore.cur_awb = wbValue
        }
        return ApiResultResponse(result)
    }

    override suspend fun setEV(key: String, evValue: String): ApiResultResponse {
        // Unlike setWhiteBalance, both key and evValue go to the apply helper; cur_ev is written
        // only on success.
        val result = safeAsync {
            applyEV(key,evValue)
        }
        if (result) {
            WorkingDataStore.cur_ev = evValue
        }
        return ApiResultResponse(result)
    }

    override suspend fun setISO(key: String, value: String): ApiResultResponse {
        // setISO and setEffectScene follow the same pattern as setEV, storing cur_iso and
        // cur_scene only after a successful apply.
        val result = safeAsync {
            applyISO(key, value)
        }
        if (result) {
            WorkingDataStore.cur_iso = value
        }
        return ApiResultResponse(result)
    }

    override suspend fun setEffectScene(key: String, value: String): ApiResultResponse {
        val result = safeAsync {
            applyEffectScene(key, value)
        }
        if (result) {
            WorkingDataStore.cur_scene = value
        }
        return ApiResultResponse(result)
    }

    override suspend fun setImageSize(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
    ): ApiResultResponse {
        // Mirrors setResolution for stills: both item and param go to applyImageSize, and success
        // stores the value as cur_normal_imageSize.
        val result = safeAsync { applyImageSize(preferenceItem, param) }
        if (result) {
            WorkingDataStore.cur_normal_imageSize=param.value
        }
        return ApiResultResponse(result)
    }

    override suspend fun setBurstNumber(
        workMode: String,
        subWorkMode: String,
        param: PreferenceItem.Param,
    ): ApiResultResponse {
        // This setter takes no PreferenceItem, only the param; on success its value becomes
        // cur_burst_number.
        val result = safeAsync { applyBurstNumber(param) }
        if (result){
            WorkingDataStore.cur_burst_number = param.value
        }
        return ApiResultResponse(result)
    }

    override suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param> {
        return if (WorkingDataStore.supportBurstList.size > 0) {
            WorkingDataStore.supportBurstList
        } else {
            // Like getPreferenceItemList, this returns loadSupportBurstNumbers' result directly
            // when the cache is empty; this method does not fill supportBurstList itself.
            withContext(Dispatchers.IO) {
                loadSupportBurstNumbers()
            }
        }
    }

    override suspend fun getFirmwareVersion(): ApiResultResponse {
        // A non-empty cached firmwareVersion is returned without contacting the camera.
        return if (WorkingDataStore.firmwareVersion.length > 0) {
            ApiResultResponse( true, WorkingDataStore.firmwareVersion)
        } else {
            // The loaded version is cached and returned with success true. If the loaded string is
            // empty, its length stays 0 and the next call loads again.
            val version = withContext(Dispatchers.IO) { loadFirmwareVersion() }
            WorkingDataStore.firmwareVersion = version
            ApiResultResponse(true, version)
        }
    }

    override suspend fun getFirmwareInfo(): ApiResultResponse {
        return ApiResultResponse(false)
    }

    /**
     * Reads supportedTimeLapseIntervals on the IO dispatcher. Only 0, 1, 3, 5, 10, 30 and 60 are
     * kept, with the number equal to the value and labels OFF or N second. Other values are
     * dropped because the when has no else branch. Example: raw [0, 15, 30] yields only OFF and 30
     * second.
     */
    override suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param> {
        return if (WorkingDataStore.supportTimeLapseIntervalList.size > 0) {
            WorkingDataStore.supportTimeLapseIntervalList
        } else {
            val supportTimeLapseIntervalList = withContext(Dispatchers.IO) {
                ICatchCore.propertyClient.supportedTimeLapseIntervals
            }

            // An empty reply is not cached, so later calls ask the camera again.
            if (supportTimeLapseIntervalList.isEmpty()) {
                listOf()
            } else {
                val tempList = ArrayList<PreferenceItem.Param>()
                supportTimeLapseIntervalList.forEach {
                    when(it.toInt()){
                        0->{
                            tempList.add(PreferenceItem.Param(it.toString(),0,"","OFF"))
                        }
                        1->{
                            tempList.add(PreferenceItem.Param(it.toString(),1,"","1 second"))
                        }
                        3->{
                            tempList.add(PreferenceItem.Param(it.toString(),3,"","3 second"))
                        }
                        5->{
                            tempList.add(PreferenceItem.Param(it.toString(),5,"","5 second"))
                        }
                        10->{
                            tempList.add(PreferenceItem.Param(it.toString(),10,"","10 second"))
                        }
                        30->{
                            tempList.add(PreferenceItem.Param(it.toString(),30,"","30 second"))
                        }
                        60->{
                            tempList.add(PreferenceItem.Param(it.toString(),60,"","60 second"))
                        }
                    }
                }

                WorkingDataStore.supportTimeLapseIntervalList.clear()
                WorkingDataStore.supportTimeLapseIntervalList.addAll(tempList)
                WorkingDataStore.supportTimeLapseIntervalList
            }
        }
    }

    override suspend fun setTimeLapseInterval(interval: String): ApiResultResponse {

        // interval is sent as given and stored in cur_timeLapse_interval only after success.
        val result = safeAsync { applyTimeLapseInterval(interval) }
        if (result){
            WorkingDataStore.cur_timeLapse_interval = interval
        }
        return ApiResultResponse(result)
    }

    /**
     * Durations are kept only for 5, 10, 20, 30, 60 and 65535, labelled in minutes, with 1 Hour
     * for 60 and Unlimited for 65535; other values are dropped. Example: raw [10, 65535] gives 10
     * Min and Unlimited, each using its value as the number.
     */
    override suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param> {
        return if (WorkingDataStore.supportTimeLapseDurationList.size > 0) {
            WorkingDataStore.supportTimeLapseDurationList
        } else {
            val supportTimeLapseDurationList = withContext(Dispatchers.IO) {
                ICatchCore.propertyClient.supportedTimeLapseDurations
            }
            if (supportTimeLapseDurationList.isEmpty()){
                listOf()
            } else{
                val tempList = ArrayList<PreferenceItem.Param>()

                supportTimeLapseDurationList.forEach {
                    when(it.toInt()){
                        5->{
                            tempList.add(PreferenceItem.Param(it.toString(),5,"","5 Min"))
                        }
                        10->{
                            tempList.add(PreferenceItem.Param(it.toString(),10,"","10 Min"))
                        }
                        20->{
                            tempList.add(PreferenceItem.Param(it.toString(),20,"","20 Min"))
                        }
                        30->{
                            tempList.add(PreferenceItem.Param(it.toString(),30,"","30 Min"))
                        }
                        60->{
                            tempList.add(PreferenceItem.Param(it.toString(),60,"","1 Hour"))
                        }
                        65535->{
                            tempList.add(PreferenceItem.Param(it.toString(),65535,"","Unlimited"))
                        }
                    }
                }
                WorkingDataStore.supportTimeLapseDurationList.clear()
                WorkingDataStore.supportTimeLapseDurationList.addAll(tempList)
                WorkingDataStore.supportTimeLapseDurationList
            }
        }
    }

    override suspend fun setTimeLapseDuration(duration: String): ApiResultResponse {
        // duration is stored in cur_timeLapse_duration only after a successful apply, so a
        // rejected duration leaves the previous one in place.
        val result = safeAsync { applyTimeLapseDuration(duration) }

        if (result){
            WorkingDataStore.cur_timeLapse_duration=duration
        }
        return ApiResultResponse(result)
    }

    override suspend fun openEIS(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun closeEIS(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setCaptureTimer(delay: String): ApiResultResponse {
        // The named argument passes delay unchanged, and cur_capture_timer follows only a
        // successful apply.
        val result = safeAsync { applyCaptureTimer(delay=delay) }
        if (result){
            WorkingDataStore.cur_capture_timer = delay
        }
        return ApiResultResponse(result)
    }

    /**
     * The number on each Param is in seconds: 2000 becomes 2 labelled 2s, 10000 becomes 10
     * labelled 10s, and 0 is OFF. Any other delay is kept with number -1 and its raw text as
     * label. For example, 5000 gives Param("5000", -1, "", "5000").
     */
    override suspend fun getCaptureTimerParams(): List<PreferenceItem.Param> {
        return if (WorkingDataStore.supportCaptureTimerList.size > 0) {
            WorkingDataStore.supportCaptureTimerList
        } else {
            val _supports = withContext(Dispatchers.IO) {
                ICatchCore.propertyClient.supportedCaptureDelays
            }
            if (_supports.isEmpty()) {
                listOf()
            } else {
                val paramList = ArrayList<PreferenceItem.Param>()

                // capture delays are reported in milliseconds
                _supports.forEach { num ->
                    when (num.toInt()) {
                        2000 -> {
                            paramList.add(PreferenceItem.Param(num.toString(), 2, "", "2s"))
                        }

                        10000 -> {
                            paramList.add(PreferenceItem.Param(num.toString(), 10, "", "10s"))
                        }

                        0 -> {
                            paramList.add(PreferenceItem.Param(num.toString(), 0, "", "OFF"))
                        }

                        else -> {
                            paramList.add(PreferenceItem.Param(num.toString(), -1, "", num.toString()))
                        }
                    }
                }
                WorkingDataStore.supportCaptureTimerList.clear()
                WorkingDataStore.supportCaptureTimerList.addAll(paramList)
                WorkingDataStore.supportCaptureTimerList
            }
        }
    }

    /**
     * Maps code 0 to 50HZ and 1 to 60HZ, writing the value strings "0" and "1" directly; other
     * codes are dropped. Example: raw [1] gives only Param("1", 1, "", "60HZ").
     */
    override suspend fun getLightFrequencyParams(): List<PreferenceItem.Param> {
        return if (WorkingDataStore.supportLightFrequencyParams.size > 0) {
            WorkingDataStore.supportLightFrequencyParams
        } else {
            val _supports = withContext(Dispatchers.IO) {
                ICatchCore.propertyClient.supportedLightFrequencies
            }
            if (_supports.isEmpty()) {
                listOf()
            } else {
                val paramList = ArrayList<PreferenceItem.Param>()

                _supports.forEach { num ->
                    when (num.toInt()) {
                        0 -> {
                            paramList.add(PreferenceItem.Param("0", 0, "", "50HZ"))
                        }
                        1 -> {
                            paramList.add(PreferenceItem.Param("1", 1, "", "60HZ"))
                        }
                    }
                }
                WorkingDataStore.supportLightFrequencyParams.clear()
                WorkingDataStore.supportLightFrequencyParams.addAll(paramList)
                WorkingDataStore.supportLightFrequencyParams
            }
        }
    }

    override suspend fun setLightFrequency(value: String): ApiResultResponse {
        // value is applied as given and cached in cur_light_freq only on success.
        val result = safeAsync { applyLightFrequency(value) }
        if (result){
            WorkingDataStore.cur_light_freq = value
        }
        return ApiResultResponse(result)
    }

}
