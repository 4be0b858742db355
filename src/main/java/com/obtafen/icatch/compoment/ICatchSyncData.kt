/*
 * Keeps the live camera UI in step with an iCatch-based camera: it reads and caches device state
 * and switches the camera between photo, record and time-lapse modes through ICatchCore. Two
 * fields carry the current mode: curAliveMainWorkmodeValue holds the raw camera mode as a string,
 * and curAliveMainWorkModeMagic holds the app-side code (1 record, 2 photo, 3 time-lapse). Both
 * are written by getActiveWorkMode and by a successful setWorkMode, and are read by
 * getCurrentCameraMode, getWorkModeSupportSubModeMenu and getCurMainWorkModeMagic, so one of the
 * two writers must run first. Most getters return a non-empty value cached in WorkingDataStore,
 * and otherwise query the property client and store a successful answer. Mode changes are reported
 * to an optional ModeChangeMonitor before and after the switch.
 */
package com.obtafen.icatch.compoment

import android.annotation.SuppressLint
import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.icatch.ModeChangeMonitor
import com.obtafen.icatch.core.BaseSubModeOperationData
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.core.WorkingDataStore
import com.evsalor.control.customer.exception.IchCameraModeException
import com.evsalor.control.customer.exception.IchDevicePropException
import com.evsalor.reliant.customer.exception.IchInvalidSessionException
import com.evsalor.reliant.customer.exception.IchSocketException
import com.evsalor.reliant.customer.exception.IchTryAgainException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 该模块主要提供 Camera 实时 UI上的数据同步处理
 */
class ICatchSyncData private constructor() : BaseSubModeOperationData(), SyncData {

    /**
     * Set to -1 until getActiveWorkMode first reads property 55293, then clamped to zero or more.
     * Once it is 0, getActiveWorkMode never reads it again, because only -1 or a positive value
     * triggers a read.
     */
    var recordingTime: Int = -1

    /**
     * Gives the single shared instance and the log tag used by getCurrentEV.
     */
    companion object{
        /**
         * Each access goes through Helper, so every caller gets the same object.
         */
        @get:JvmName("instanceValue")
        val instance: ICatchSyncData get() = Helper.instance
        fun getInstance() = instance
        var TAG: String = ICatchSyncData::class.java.simpleName
    }


    /**
     * A Kotlin object is initialised on its first access, so ICatchSyncData is created once, when
     * instance is first read, and never before.
     */
    private object Helper {
        @SuppressLint("StaticFieldLeak")
        val instance = ICatchSyncData()
    }

    /**
     * Holds one listener. addModeChangeMonitor replaces any earlier one instead of adding a
     * second, and setWorkMode calls it through a null-safe call, so no monitor means no callbacks.
     */
    var modeChangeMonitor: ModeChangeMonitor?= null

    fun addModeChangeMonitor(modeChangeMonitor: ModeChangeMonitor){
        this.modeChangeMonitor = modeChangeMonitor
    }

    fun removeModeChangeMonitor(){
        this.modeChangeMonitor = null
    }



    /**
     * 当需要计算是否连接上可用的Sdcard卡，使用此变量
     * 首先必须调用 checkSDCard
     */
    @set:JvmName("haveSdcardAbleValue")
    var haveSdcardAble: Boolean = false
    fun setHaveSdcardAble(able: Boolean) { haveSdcardAble = able }

    //电池是否处于电池模式
    override suspend fun getBattery(): Battery {
        // The same reading fills both fields of Battery. The flag is true only when the level is
        // above 100, so a reading of 100 gives false and 101 gives true.
        var batteryLevel = getBatteryElectric()
        return Battery(batteryLevel, batteryLevel > 100)
    }

    /**
     * 检测Sdcard，并设置[haveSdcardAble]的值
     */
    override suspend fun checkSDCard(): SDCard {
        // The result is also stored in haveSdcardAble, which haveSdcard returns later; until
        // checkSDCard has run, haveSdcard reports false.
        var hasSdcard = hasSdcard()
        haveSdcardAble = hasSdcard
        return SDCard(hasSdcard)
    }

    override fun haveSdcard(): Boolean {
        return haveSdcardAble
    }


    // 同步当前小苹果的时区，以及时间
    override suspend fun syncTime(): ApiResultResponse {
        // Builds the local time as eight date digits, a literal T, six time digits and a literal
        // ".0", using the device's default locale and time zone.
        val sdf = SimpleDateFormat("yyyyMMdd'T'HHmmss'.0'", Locale.US)
        val nowTime: String = sdf.format(System.currentTimeMillis())
        // The pattern Z gives the zone offset in the +HHMM form, for example +0800, which is added
        // straight after the time string with no separator.
        val sdf2 = SimpleDateFormat("Z", Locale.US)
        val nowTimeZone: String = sdf2.format(System.currentTimeMillis())
        // Both strings were built from separate System.currentTimeMillis calls above, so they come
        // from the current clock just before the write.
        safeAsync {
            // 设置相机的日期时间（带时区）
            ICatchCore.getPropertyClient().setStringPropertyValue(20497, nowTime + nowTimeZone)
        }
        // Always reports success; the value does not depend on what the safeAsync block above
        // does.
        return ApiResultResponse(true)
    }

    override suspend fun getSupportWorkMode(): List<WorkMode> {
        // A non-empty cached list is returned as is. An empty device answer is never stored, so
        // every call repeats the device query until at least one mode is found.
        if (WorkingDataStore.supportWorkModeList.size > 0) {
            return WorkingDataStore.supportWorkModeList
        }
        return withContext(Dispatchers.IO) {
            // The device query runs on the IO dispatcher because the control client call blocks.
            val supportedModes = ICatchCore.getControlClient().supportedModes
            if (supportedModes.isEmpty()) {
                return@withContext emptyList()
            }
            for (mode in supportedModes) {
                Log.i("Icatch", "Support mode:$mode")
            }
            // Entries are added in the order photo, record, time-lapse. The second argument
            // matches the curAliveMainWorkModeMagic codes that setWorkMode assigns: 3 gives 2, 42
            // gives 1, 43 gives 3. Camera modes outside these three are logged but left out.
            val workModes = ArrayList<WorkMode>()
            //拍照模式
            if (supportedModes.contains(3)) {
                val workMode = WorkMode("3", 2)
                workModes.add(workMode)
            }
            //录像模式
            if (supportedModes.contains(42)) {
                val workMode = WorkMode("42", 1)
                workModes.add(workMode)
            }
            //延时模式
            if (supportedModes.contains(43)) {
                val workMode = WorkMode("43", 3)
                workModes.add(workMode)
            }
            // The shared list is cleared and refilled in place, so callers holding the earlier
            // returned reference see the new contents.
            WorkingDataStore.supportWorkModeList.clear()
            WorkingDataStore.supportWorkModeList.addAll(workModes)
            return@withContext WorkingDataStore.supportWorkModeList
        }
    }

    // 获取当前在用的camMode
    private fun getCurrentCameraMode(): Int {
        // Prefers the cached raw mode string. Only an empty string, a string that does not parse
        // as an Int, or the value -1 makes it ask the control client. In the last two cases the
        // answer is also written to ICatchCore.curICatchCamMode; for example "abc" falls back to
        // the device, and "42" returns 42 with no device call.
        val ic = curAliveMainWorkmodeValue
        if (ic.isEmpty()) {
            return ICatchCore.getControlClient().currentCameraMode
        } else {
            var curModeInt = -1
            try {
                curModeInt = Integer.parseInt(ic)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                val curCameraModel: Int = ICatchCore.getControlClient().currentCameraMode
                ICatchCore.curICatchCamMode = curCameraModel
                return curCameraModel
            }
            return if (curModeInt == -1) {
                val curCameraModel: Int = ICatchCore.getControlClient().currentCameraMode
                ICatchCore.curICatchCamMode = curCameraModel
                curCameraModel
            } else {
                curModeInt
            }
        }
    }

    override suspend fun getActiveWorkMode(): ApiResultResponse {
        //当前workmode
        val curICatchCamMode: Int = getCurrentCameraMode()
        // Stored before mapping, so ICatchCore keeps the raw camera mode, for example 17, and not
        // the mapped value.
        ICatchCore.curICatchCamMode = curICatchCamMode

        Log.i("ICatch", "ICatchSyncData getActiveWorkMode curCameraMode == $curICatchCamMode")
        // Defaults to 42. A camera mode outside the three handled groups still reports 42, but
        // curAliveMainWorkModeMagic keeps whatever value it had before.
        var curCameramodeInt = 42
        // Camera modes 42, 17 and 1 all map to record: the reported mode is 42 and the magic code
        // is 1. Example: a camera in mode 17 gives curCameramodeInt 42, magic 1 and
        // curAliveMainWorkmodeValue "17".
        if (curICatchCamMode == 42
            || curICatchCamMode == 17
            || curICatchCamMode == 1) {
            curCameramodeInt = 42
            curAliveMainWorkModeMagic = 1
        }
        if (curICatchCamMode == 3) {
            curCameramodeInt = 3
            curAliveMainWorkModeMagic = 2
        }
        if (curICatchCamMode == 43) {
            curCameramodeInt = 43
            curAliveMainWorkModeMagic = 3
        }
        // The raw value, not the mapped one, is kept here, so getCurrentCameraMode returns it
        // unchanged on the next call.
        curAliveMainWorkmodeValue = curICatchCamMode.toString()

        var isRecording = false
        // Recording time is only read in record (1) or time-lapse (3) mode, and only when the
        // device reports support for property 55293. In photo mode recordingTime is left as it
        // was.
        if (curAliveMainWorkModeMagic == 3 || curAliveMainWorkModeMagic == 1) {
            if (ICatchCore.isSupport(55293)) {
                // The first read happens only while recordingTime is still -1, and only this
                // branch sets isRecording and CameraALiveDataManager.isRecording.
                if (recordingTime == -1) {
                    recordingTime = ICatchCore.getPropertyClient().getCurrentPropertyValue(55293)
                    if (recordingTime < 0) {
                        recordingTime = 0
                    }
                    Log.i("recordingTime","recordingTime------------: $recordingTime")

                    isRecording = recordingTime > 0
                    CameraALiveDataManager.isRecording = recordingTime > 0

                }
                if (recordingTime == 0) {
                    Log.i("recordingTime","无需获取录像时间，断言当前机器未处于录像状态")
                }
                // A positive value is read again on each call to keep the elapsed time current.
                // After this read it is clamped to 0 if it comes back negative, and from then on
                // it is not read again.
                if (recordingTime > 0) {
                    recordingTime = ICatchCore.getPropertyClient().getCurrentPropertyValue(55293)
                    if (recordingTime < 0) {
                        recordingTime = 0
                    }
                }
            }
        }

        // workingMode is built here, but the response below carries only the resultValue string.
        val workingMode = WorkingMode(curCameramodeInt.toString(), isRecording)
        workingMode.recordingTime = recordingTime

        // The format is mode and time joined by "&". For example, record mode with 37 gives
        // "42&37"; before any read, or in photo mode before any read, it can give "3&-1".
        val resultValue = "$curCameramodeInt&$recordingTime" // recordingTime 是表示设备录像的时间

        return ApiResultResponse(true, resultValue)

    }

    override suspend fun setWorkMode(workModeValue: String): ApiResultResponse {
        var scuRes = false
        var hasSup = 0
        // toInt throws NumberFormatException for a non-numeric key, and this happens before the
        // monitor is told about the change.
        val menuID: Int = workModeValue.toInt()

        // The monitor is told before the key is checked. For an unknown key the method returns at
        // the hasSup check, so finishChange is not called for that change.
        modeChangeMonitor?.startingChange(workModeValue)

        Log.i("ICatch", "setWorkMode --- set workModeValue == $workModeValue | 当前Camera model == ${ICatchCore.curICatchCamMode}")


        // Each branch sets the magic code only when its ICatchCore switch returns true, so a
        // failed switch leaves the earlier code in place.
        if (menuID == 42) {
            Log.i("ICatch", "切换到录像模式")
            scuRes = ICatchCore.recordMode()
            if (scuRes == true) {
                curAliveMainWorkModeMagic = 1
            }
            hasSup = 1
        }
        if (menuID == 3) {
            Log.i("ICatch", "切换到拍照模式")
            scuRes = ICatchCore.captureMode()
            if (scuRes == true) {
                curAliveMainWorkModeMagic = 2
            }
            hasSup = 1
        }
        if (menuID == 43) {
            Log.i("ICatch", "切换到TimeLapse模式")
            scuRes = ICatchCore.timeLapseMode()
            if (scuRes == true) {
                curAliveMainWorkModeMagic = 3
            }
            hasSup = 1
        }
        // hasSup stays 0 only when the key is none of 42, 3 or 43. For example, "17" is rejected
        // here even though getActiveWorkMode treats camera mode 17 as record.
        if (hasSup == 0) {
            return ApiResultResponse(false, "No data", -200, "UnKnown workmode")
        }

        // Both the core's mode and the raw value cache are updated only on success, keeping them
        // in step with curAliveMainWorkModeMagic.
        if (scuRes) {
            ICatchCore.curICatchCamMode = workModeValue.toInt()
            curAliveMainWorkmodeValue = workModeValue
        }

        // Called whether the switch succeeded or failed, with the outcome passed along.
        modeChangeMonitor?.finishChange(workModeValue, scuRes)

        return ApiResultResponse(scuRes)
    }

    override suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String): List<Subworkmode> {
        // workmodeKey is not used; the menu follows the current magic code. While that code is
        // still -1, or has any other unmatched value, the result is an empty list.
        return when (curAliveMainWorkModeMagic) {
            1 -> getRecordSubWorkModeSupport()
            2 -> getPhotoSubWorkModeSupport()
            3 -> getTimeLapseSupportSubModeMeu()
            else -> emptyList()
        }
    }

    override suspend fun setSubMode(currentWorkModeKey: String, subWorkMode: Subworkmode): ApiResultResponse{
        // Each branch delegates to the base-class setter and records the new sub-mode in
        // CameraALiveDataManager only when the response reports success. The photo, record and
        // time-lapse sub-modes are tracked in separate fields.
        when (subWorkMode.subworkmode_key_define) {
            SupportPhotoSubWorkMode.photo_subworkmode_burst -> {
                val response = setBurstMode(subWorkMode)
                if (response.success){
                    CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_burst
                }
                return response

            }
            SupportPhotoSubWorkMode.photo_subworkmode_timer -> {
                val response = setTimerPhotoMode(subWorkMode)
                if (response.success){
                    CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_timer
                }
                return response

            }
            SupportPhotoSubWorkMode.photo_subworkmode_standard -> {
                val response = setStandardPhotoMode(subWorkMode)
                if (response.success){
                    CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard
                }
                return response

            }
            SupportRecordSubWorkMode.record_subworkmode_standard -> {
                val response = setStandardRecordMode(subWorkMode)
                if (response.success){
                    CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_standard
                }
                return response

            }
            SupportRecordSubWorkMode.record_subworkmode_slow_motion -> {
                val response = setSlowMotionMode(subWorkMode)
                if (response.success){
                    CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_slow_motion
                }
                return response

            }
            SupportRecordSubWorkMode.record_subworkmode_fast_motion -> {
                val response = setFastMotionMode(subWorkMode)
                if (response.success){
                    CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_fast_motion
                }
                return response

            }
            SupportTimeLapseSubWorkMode.timeLapse_Standard -> {
                val response = setTimeLapseStandard(subWorkMode)
                if (response.success){
                    CameraALiveDataManager.cur_timeLapse_submode = SupportTimeLapseSubWorkMode.timeLapse_Standard
                }
                return response

            }
            SupportTimeLapseSubWorkMode.timeLapse_subworkmode_Night_Lapse -> {
                val response = setNightLapseMode(subWorkMode)
                if (response.success){
                    CameraALiveDataManager.cur_timeLapse_submode = SupportTimeLapseSubWorkMode.timeLapse_subworkmode_Night_Lapse
                }
                return response

            }
            else -> {

                // An unrecognised sub-mode fails with the sub-mode's aliveValueMap text as its
                // data, and no device call is made.
                return ApiResultResponse(
                    false,
                    subWorkMode.aliveValueMap.toString()
                )
            }
        }
    }

    override fun getCurMainWorkModeMagic(): Int {
        // -1 means neither getActiveWorkMode nor a successful setWorkMode has run yet. Callers
        // must make sure one of them has run, or this throws.
        if (curAliveMainWorkModeMagic == -1) {
            throw RuntimeException("curAliveMainWorkModeMagic value = -1,Please init curAliveMainWorkModeMagic")
        }
        return curAliveMainWorkModeMagic
    }

    override suspend fun getOpticalShortcutMenuEntry(workmodeKey: String, subModeKey: String): List<OpticalMemuItem> {
        // The menu is built once and then served from WorkingDataStore. If both property checks
        // fail, an empty list is stored, and the next call rebuilds it because the list is empty.
        if (WorkingDataStore.opticalMenuData.isNotEmpty()) {
            return WorkingDataStore.opticalMenuData
        }
        val memuItems = ArrayList<OpticalMemuItem>()
        // The EV entry is added only when property 55075 is supported. If the supported EV list is
        // empty, the entry is still added, with no values.
        if (ICatchCore.isSupport(55075)) {
            val valueParams = arrayListOf<OpticalParamEntry>()
            val supportEVList = ICatchSetting.getSupportEVList()  //获取支持的 EV 值
            if (supportEVList.isNotEmpty()) {
                supportEVList.forEach { evItem ->
                    val valueParam = OpticalParamEntry(
                        evItem.value,
                        evItem.valueId,
                        evItem.iconDrawable)
                    valueParam.setName(evItem.valueAlias)
                    valueParams.add(valueParam)
                }

            }
            memuItems.add(OpticalMemuItem("55075", 2, valueParams))
        }

        // Without support for 20485 the menu holds at most the EV entry and is cached as it
        // stands.
        if (!ICatchCore.isSupport(20485)) {
            WorkingDataStore.opticalMenuData.clear()
            WorkingDataStore.opticalMenuData.addAll(memuItems)
            return WorkingDataStore.opticalMenuData
        }

        val valueParamsAWB = arrayListOf<OpticalParamEntry>()

        // Each white-balance option is copied into an OpticalParamEntry in the same way as the EV
        // options, with its alias used as the name.
        val supportAWB = ICatchSetting.getSupportedWhiteBalanceParams()  //获取支持的 AWB 值
        Log.i("ICatch", "supportAWB:$supportAWB")
        if (supportAWB.isNotEmpty()) {
            supportAWB.forEach { awbItem ->
                val valueParam = OpticalParamEntry(
                    awbItem.value,
                    awbItem.valueId,
                    awbItem.iconDrawable)
                valueParam.setName(awbItem.valueAlias)
                valueParamsAWB.add(valueParam)
            }

        }
        // The white-balance entry always comes after the EV entry, so with both supported the list
        // order is 55075, then 20485.
        memuItems.add(OpticalMemuItem("20485", 4, valueParamsAWB))
        WorkingDataStore.opticalMenuData.clear()
        WorkingDataStore.opticalMenuData.addAll(memuItems)
        return WorkingDataStore.opticalMenuData
    }


    /**
     * Both keys are ignored; this returns the same cached or queried video size as
     * getCurrentVideoSize.
     */
    override suspend fun getResolution(workmodeKey: String, subModeKey: String): String {
        return getCurrentVideoSize("", "")
    }

    override suspend fun getCurrentImageSize(photoWorkmodeKey: String, subModeKey: String): String {
        // This caching pattern repeats in the getters below. A non-empty cached string is returned
        // at once. A successful query is cached. One of the four listed SDK exceptions is printed
        // and the default is returned without caching, so the next call asks the device again. Any
        // other exception propagates to the caller.
        if (WorkingDataStore.cur_normal_imageSize.length > 0) {
            return WorkingDataStore.cur_normal_imageSize
        }
        var imageSize = ""
        try {
            imageSize = ICatchCore.getPropertyClient().currentImageSize
            WorkingDataStore.cur_normal_imageSize = imageSize
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return imageSize
    }

    /**
     * Magic codes used here: 1 record, 2 photo, 3 time-lapse; -1 until the first mode read or
     * switch.
     */
    @SupportWorkMode
    var curAliveMainWorkModeMagic: Int = -1

    // 直接获取到的值，不做转换
    var curAliveMainWorkmodeValue: String = ""

    override fun getAliveMainWorkmodeValue(): String {
        return curAliveMainWorkmodeValue
    }

    override suspend fun getCurrentVideoSize(videoWorkmodeKey: String, subModeKey: String): String {
        if (WorkingDataStore.cur_normal_videoResolution.length > 0) {
            return WorkingDataStore.cur_normal_videoResolution
        }
        var videoSize = ""
        try {
            videoSize = ICatchCore.getPropertyClient().currentVideoSize
            WorkingDataStore.cur_normal_videoResolution = videoSize
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return videoSize
    }

    override suspend fun getRecordingFreeRemainTime(workmodeKey: String, subModeKey: String): Long {
        return getRecordingRemainTime()
    }

    override suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String): Long {
        return getFreeSpaceInImages()
    }

    override suspend fun getCurrentDateStamp(): String {
        if (WorkingDataStore.cur_date_stamp.length > 0) {
            return WorkingDataStore.cur_date_stamp
        }
        // On failure this returns "0" but leaves the cache empty, so a later call retries.
        var date = 0
        try {
            date = ICatchCore.getPropertyClient().currentDateStamp
            WorkingDataStore.cur_date_stamp = date.toString()

        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return date.toString()

    }

    override suspend fun getCurrentLightFrequency(): String {
        if (WorkingDataStore.cur_light_freq.length > 0) {
            return WorkingDataStore.cur_light_freq
        }
        // 255 is returned as "255" when the query fails, and it is not cached.
        var lightFreq = 255
        try {
            lightFreq = ICatchCore.getPropertyClient().currentLightFrequency
            WorkingDataStore.cur_light_freq = lightFreq.toString()
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return lightFreq.toString()
    }

    /**
     * Always throws, so callers must not ask for ISO on this camera.
     */
    override suspend fun getCurrentISO(workmodeKey: String, subModeKey: String): String {
        throw RuntimeException("凌阳SDK不支持ISO")
    }

    override suspend fun getCurrentAWB(workmodeKey: String, subModeKey: String): String {
        if (WorkingDataStore.cur_awb.length > 0) {
            return WorkingDataStore.cur_awb
        }
        var awb = 0
        try {
            awb = ICatchCore.getPropertyClient().currentWhiteBalance
            WorkingDataStore.cur_awb = awb.toString()

        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return awb.toString()
    }


    override suspend fun getCurrentEV(workmodeKey: String, subModeKey: String): String {
        if (WorkingDataStore.cur_ev.length > 0) {
            return WorkingDataStore.cur_ev
        }
        var evValue = -1
        // getPropertyValueSync reports failure as -1. In that case the method logs and returns an
        // empty string without caching, and no exception is caught here.
        evValue = ICatchCore.getPropertyValueSync(55075) // 获取当前的值
        if (evValue != -1) {
            WorkingDataStore.cur_ev = evValue.toString()
            return evValue.toString()
        } else {
            Log.i(TAG, "凌阳方案获取不到当前曝光补偿")
        }
        return ""
    }

    /**
     * Always throws; scene effect cannot be read through this class.
     */
    override suspend fun getCurrentSceneEffect(workmodeKey: String, subModeKey: String): String {
        throw RuntimeException("凌阳SDK不支持Scene Effect")
    }

    override suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String {
        if (WorkingDataStore.cur_burst_number.length > 0) {
            return WorkingDataStore.cur_burst_number
        }

        var burstNumber = 0
        try {
            burstNumber = ICatchCore.getPropertyClient().currentBurstNumber //这里获取BurstNumber
            WorkingDataStore.cur_burst_number = burstNumber.toString()

        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return burstNumber.toString()
    }


    override suspend fun getCurrentTimeLapseInterval(
        workmodeKey: String,
        subModeKey: String,
    ): Int {
        if (WorkingDataStore.cur_timeLapse_interval.length > 0) {
            // The cached value is stored as text and turned back into an Int here. It was written
            // from an Int, so the conversion succeeds for values this method stored.
            return WorkingDataStore.cur_timeLapse_interval.toInt()
        }
        var currentInterval = 0
        try {
            currentInterval = ICatchCore.getPropertyClient().currentTimeLapseInterval
            WorkingDataStore.cur_timeLapse_interval = currentInterval.toString()

        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return currentInterval
    }

   /**
    * Not part of the SyncData overrides; both keys default to empty and are ignored. It follows
    * the same cache-and-retry pattern, and the default "0" is returned when the read throws one of
    * the four listed exceptions.
    */
   suspend fun getCurrentFastMotion(workmodeKey: String = "", subModeKey: String = ""): String {
        if (WorkingDataStore.cur_fastMotion.length > 0) {
            return WorkingDataStore.cur_fastMotion
        }
        var currentFastMotion = 0
        try {
            currentFastMotion = ICatchCore.getPropertyValueSync(55078)
            if (currentFastMotion != -1) {
                WorkingDataStore.cur_fastMotion = currentFastMotion.toString()
            }

        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return currentFastMotion.toString()

    }


    override suspend fun getCurrentTimeLapseDuration(
        workmodeKey: String,
        subModeKey: String,
    ): String {

        // As with the other getters, a failed read gives "0" and leaves the cache empty.
        if (WorkingDataStore.cur_timeLapse_duration.length > 0) {
            return WorkingDataStore.cur_timeLapse_duration
        }
        var currentDuration = 0
        try {
            currentDuration = ICatchCore.getPropertyClient().currentTimeLapseDuration
            WorkingDataStore.cur_timeLapse_duration = currentDuration.toString()

        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return currentDuration.toString()
    }


    override suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String {
        if (WorkingDataStore.cur_capture_timer.length > 0) {
            return WorkingDataStore.cur_capture_timer
        }
        var delay = 0
        try {
            // Returned as text; a failed read gives "0" without caching.
            delay = ICatchCore.getPropertyClient().currentCaptureDelay
            WorkingDataStore.cur_capture_timer = delay.toString()

        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return delay.toString()
    }


    /**
     * Unlike the getters above, nothing is caught here. All five listed SDK exceptions reach the
     * caller, including IchTryAgainException.
     */
    @Throws(
        IchCameraModeException::class,
        IchDevicePropException::class,
        IchInvalidSessionException::class,
        IchSocketException::class,
        IchTryAgainException::class
    )
    override suspend fun getRecordingTime(workmodeKey: String, subModeKey: String): Long {
        // Reads property 55293 straight from the device on every call, with no cache. This local
        // value shadows the recordingTime field and does not update it.
        val recordingTime = ICatchCore.getPropertyClient().getCurrentPropertyValue(55293)
        return recordingTime.toLong()

    }


}
