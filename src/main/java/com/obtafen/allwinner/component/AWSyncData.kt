/*
 * Adapts a camera's work-state protocol to the SyncData interface as a single shared object,
 * turning raw numeric camera modes into main-mode groups and sub-mode definitions held in shared
 * state. getActiveWorkMode and setWorkMode both pass the numeric mode through
 * setMainWorkModeValue, which sets curAliveMainWorkModeMagic (1 record, 2 photo, 3 time-lapse) and
 * the matching sub-mode in CameraALiveDataManager. getWorkModeSupportSubModeMenu and
 * curMainWorkModeMagic then read that group. setSubMode maps a sub-mode definition back to a
 * numeric mode and calls setWorkMode, and releaseCacheData resets the cached mode so the next menu
 * query asks the camera again.
 */
package com.obtafen.allwinner.component

import android.util.Log

import com.obtafen.allwinner.core.AwSyncDataBase
import com.obtafen.allwinner.data.OpticalMemuItemOld
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.rp.api.RPIOCtrlDefs

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Being an object, its cached mode fields and SD card flag are shared by every caller in the
 * process; protocol, responseConvert and the curAlive fields are inherited rather than declared
 * here.
 */
object AWSyncData : AwSyncDataBase(), SyncData {

    /**
     * Written only by checkSDCard, so it stays false until that has run once, and haveSdcard()
     * reports this cached value without asking the camera.
     */
    var haveSdcard = false

    /**
     * Always returns a level of -1 with charging false; the camera is never queried.
     */
    override suspend fun getBattery(): Battery {
        Log.e("allw--", "AWSyncData----getBattery()")
        var value = -1
        var charging = false
        return Battery(value, charging)
    }
    override suspend fun checkSDCard(): SDCard {
        // The work-state reply is cast to the status response type, and a sdcard_state of 0 is
        // what this code treats as a card being present.
        val state = protocol.getWorkState(true) as RPIOCtrlDefs.AW_V5TP_NowModeStatusResp
        haveSdcard = state.sdcard_state == 0
        Log.e("allw--", "AWSyncData----checkSDCard()+" + haveSdcard)
        return SDCard(haveSdcard)
    }

    override suspend fun syncTime(): ApiResultResponse {
        Log.e("allw--", "AWSyncData----syncTime()")
        val r = protocol.syncTime()
        return responseConvert(r)
    }

    override suspend fun getSupportWorkMode(): List<WorkMode> {
        Log.e("allw--", "AWSyncData----getSupportWorkMode()")
        // Each key is a numeric camera mode that setMainWorkModeValue puts in the group given by
        // the second argument: "0" is group 1, "4" is group 2 and "3" is group 3.
        return mutableListOf(
            WorkMode("0", 1, "普通录像"),
            WorkMode("4", 2, "普通拍照"),
            WorkMode("3", 3, "缩时录像")
        )
    }

    override suspend fun getActiveWorkMode(): ApiResultResponse {
        Log.e("allw--", "AWSyncData----getActiveWorkMode()")
        var workStatus = 0
        val workState = protocol.getWorkState(true) as RPIOCtrlDefs.AW_V5TP_NowModeStatusResp
        // The recording time is added only when work_state is 0; otherwise the status part stays
        // 0. For example, mode 2 with work_state 0 and recTimeValue 15 gives "2&15".
        if (workState.work_state == 0) {
            workStatus = protocol.recTimeValue
        }
        val workingString = workState.mode.toString() + "&$workStatus"
        // Refreshes the shared group, sub-mode and mode value before returning, so later menu
        // queries use what the camera reported.
        setMainWorkModeValue(workState.mode)
        curAliveMainWorkmodeValue = workState.mode.toString()
        Log.e("allw--", "AWSyncData----getActiveWorkMode()+workingString=$workingString")
        return ApiResultResponse(true, workingString)
    }

    /**
     * Modes 0 to 2 are group 1, 4 to 7 are group 2 and 3 is group 3. Any other value, such as the
     * -1 used for a non-numeric key, leaves both the group and the sub-mode unchanged.
     */
    private fun setMainWorkModeValue(curCameraMode: Int) {
        if (curCameraMode == 0 || curCameraMode == 1 || curCameraMode == 2) {
            //普通录像分类
            curAliveMainWorkModeMagic = 1
        }
        if (curCameraMode == 4 || curCameraMode == 5 || curCameraMode == 6 || curCameraMode == 7) {
            curAliveMainWorkModeMagic = 2
        }
        if (curCameraMode == 3) {
            curAliveMainWorkModeMagic = 3
        }
        when (curCameraMode) {
            0 ->
                CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_standard
            1 ->
                CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_slow_motion
            2 ->
                CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_loop
            3 ->
                CameraALiveDataManager.cur_timeLapse_submode = SupportTimeLapseSubWorkMode.timeLapse_Standard
            4 ->
                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard
            5 ->
                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_option
            6 ->
                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_burst
            7 ->
                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_timer
        }
    }


    override suspend fun setWorkMode(workModeValue: String): ApiResultResponse {
        curAliveMainWorkmodeValue = workModeValue
        // A non-numeric key becomes -1, so the group is kept, but the raw string is still stored
        // as the current mode value. The local state is updated before the camera is asked to
        // switch.
        setMainWorkModeValue(workModeValue.toIntOrNull()?:-1)
        Log.e(
            "allw--",
            "AWSyncData----setWorkMode()--$workModeValue--curAliveMainWorkModeMagic:$curAliveMainWorkModeMagic"
        )
        val r = protocol.setWorkMode(workModeValue.toIntOrNull()?:-1)
        return responseConvert(r)
    }

    /**
     * Both lists are emptied by releaseCacheData.
     */
    private val recordSupportSubWorkModeList: MutableList<Subworkmode> = mutableListOf()//录像模式下支持的子模式列表
    private val photoSupportSubWorkModeList: MutableList<Subworkmode> = mutableListOf()// 拍照模式下支持的子模式列表
    override suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String): List<Subworkmode> {
        Log.e(
            "allw--",
            "AWSyncData--getWorkModeSupportSubModeMenu(workmodeKey):" + workmodeKey + ",curAliveMainWorkModeMagic=" + curAliveMainWorkModeMagic
        )
        // An empty or null cached mode, as after releaseCacheData, makes this query the camera
        // first so that the group read below is current; workmodeKey itself is not used to choose
        // the menu.
        if (curAliveMainWorkmodeValue.isNullOrEmpty()) {
            getActiveWorkMode()
        }
        // A group of -1 or any value other than 1 to 3 yields an empty menu.
        return when (curAliveMainWorkModeMagic) {
            1 -> {
                getRecordSubWorkModeSupport()
            }
            2 -> {
                getPhotoSubWorkModeSupport()
            }
            3 -> {
                getTimeLapseSupportSubModeMeu()
            }
            else -> emptyList()
        }
    }


    override suspend fun setSubMode(
        currentWorkModeKey: String,//当前不生效
        subWorkMode: Subworkmode
    ): ApiResultResponse {
        // The standard time-lapse sub-mode maps to mode 3, and currentWorkModeKey is ignored.
        val modeToSet = subWorkMode?.subworkmode_key_define
        when (modeToSet) {
            SupportRecordSubWorkMode.record_subworkmode_standard -> {
                return setWorkMode("0")
            }
            SupportRecordSubWorkMode.record_subworkmode_slow_motion -> {
                return setWorkMode("1")
            }
            SupportRecordSubWorkMode.record_subworkmode_loop -> {
                return setWorkMode("2")
            }
            SupportPhotoSubWorkMode.photo_subworkmode_standard -> {
                return setWorkMode("4")
            }
            SupportPhotoSubWorkMode.photo_subworkmode_option -> {
                return setWorkMode("5")
            }
            SupportPhotoSubWorkMode.photo_subworkmode_burst -> {
                return setWorkMode("6")
            }
            SupportPhotoSubWorkMode.photo_subworkmode_timer -> {
                return setWorkMode("7")
            }
            SupportTimeLapseSubWorkMode.timeLapse_Standard -> {
                return setWorkMode("3")
            }
            else -> {
                Log.e("allw--", "AWSyncData----setSubMode--没有切换到合适的子模式$subWorkMode")
            }
        }
        // Reached only when no case matched; a matched case returns the result of setWorkMode
        // instead.
        return ApiResultResponse(false, "")// 失败
    }

    override suspend fun getOpticalShortcutMenuEntry(
        workmodeKey: String,
        subModeKey: String
    ): List<OpticalMemuItem> {
        val context = ChipCoreModuleContext.appContext
        Log.e("allw--", "AWSyncData----getOpticalShortcutMenuEntry()=" + workmodeKey)
        val appCx = context.applicationContext
        // The shortcut JSON asset is read and parsed on the IO dispatcher. The TypeToken keeps the
        // List element type that Gson needs, and the parsed list is passed through
        // updateShortcutSetting before being returned.
        return withContext(Dispatchers.IO) {
            return@withContext updateShortcutSetting(
                Gson().fromJson<List<OpticalMemuItemOld>>(
                    AWSyncData.getReader(appCx, "shortcut_menu/allwv5.json"),
                    object : TypeToken<List<OpticalMemuItemOld>>() {}.type
                )
            )
        }
    }

    override suspend fun getResolution(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getResolution()=" + workmodeKey)
        return getResolutionBase(workmodeKey, subModeKey)
    }

    override suspend fun getCurrentImageSize(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentImageSize()=" + workmodeKey)
        return getCurrentParam(workmodeKey, subModeKey)
    }

    override suspend fun getCurrentVideoSize(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentVideoSize()=" + workmodeKey)
        TODO("Not yet implemented")
    }

    override suspend fun getRecordingFreeRemainTime(workmodeKey: String, subModeKey: String): Long {
        return -1
    }

    override suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String): Long {
        Log.e("allw--", "AWSyncData----getFreeSpaceInImages()=" + workmodeKey)
        return -1
    }

    override suspend fun getRecordingTime(workmodeKey: String, subModeKey: String): Long {
        Log.e("allw--", "AWSyncData----getRecordingTime()=" + workmodeKey)
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentDateStamp(): String {
        Log.e("allw--", "AWSyncData----getCurrentDateStamp()")
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentLightFrequency(): String {
        Log.e("allw--", "AWSyncData----getCurrentLightFrequency()")
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentISO(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentISO()")
        // ISO is looked up under a fixed parameter key, so subModeKey has no effect here.
        return getCurrentParam(workmodeKey, "ml_camera_iso")
    }

    override suspend fun getCurrentEV(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentEV().mode" + workmodeKey)
        // Like ISO, exposure uses a fixed key in place of subModeKey.
        return getCurrentParam(workmodeKey, "ml_camera_exposure")
    }

    override suspend fun getCurrentSceneEffect(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentSceneEffect(),全志不需要场景设置")
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentAWB(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentAWB()")
        // White balance also reads a fixed key and ignores subModeKey.
        return getCurrentParam(workmodeKey, "ml_camera_whitebalance")
    }

    override suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentAWB()")
        // The burst value is always read for mode "6" whatever workmodeKey is, and non-digit
        // characters are dropped, so a stored value like "5/s" comes back as "5".
        Log.e("allw--", "AWSyncData----getCurrentBurstNumber()")
        //只保留数字
        return getCurrentParam("6", "ml_photo_freq").filter { it.isDigit() }
    }

    override suspend fun getCurrentTimeLapseInterval(
        workmodeKey: String,
        subModeKey: String
    ): Int {
        Log.e("allw--", "AWSyncData----getCurrentTimeLapseInterval()")
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentTimeLapseDuration(
        workmodeKey: String,
        subModeKey: String
    ): String {
        Log.e("allw--", "AWSyncData----getCurrentTimeLapseDuration()")
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String {
        Log.e(
            "allw--",
            "AWSyncData----getCurrentCaptureDelay():protocol.timerValue:" + protocol.timerValue
        )
        // Returns the timer value cached on the protocol object as text, without a fresh camera
        // query.
        return protocol.timerValue.toString()
    }

    override fun getCurMainWorkModeMagic(): Int {
            // Throws until getActiveWorkMode or setWorkMode has set a group, including after
            // releaseCacheData, which puts it back to -1.
            if (curAliveMainWorkModeMagic == -1) {
                throw RuntimeException("curAliveMainWorkModeMagic value = -1,Please init curAliveMainWorkModeMagic")
            }
            Log.e(
                "allw--",
                "AWSyncData----getCurMainWorkModeMagic()--:$curAliveMainWorkModeMagic"
            )
            return curAliveMainWorkModeMagic
        }
    override fun getAliveMainWorkmodeValue(): String {
            Log.e("allw--", "AWSyncData----getAliveMainWorkmodeValue()")
            // Returns the cached raw mode string, which is "" after releaseCacheData and may hold
            // a non-numeric key passed to setWorkMode.
            return curAliveMainWorkmodeValue
        }

    override fun haveSdcard(): Boolean {
        Log.e("allw--", "AWSyncData----haveSdcard()+" + haveSdcard)
        return haveSdcard
    }

    /**
     * After this, curMainWorkModeMagic throws until a mode is set again, and the next sub-mode
     * menu query refreshes the state from the camera.
     */
    fun releaseCacheData() {
        curAliveMainWorkModeMagic = -1
        curAliveMainWorkmodeValue = ""
        recordSupportSubWorkModeList.clear()
        photoSupportSubWorkModeList.clear()
    }
}
