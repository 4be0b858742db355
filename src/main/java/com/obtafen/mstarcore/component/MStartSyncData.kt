/*
 * Adapts one camera chip family to the SyncData contract. Each query becomes a named "Camera.*"
 * parameter read or write through the inherited getParameterValue and setParameterValue, and the
 * string replies are reshaped into Battery, SDCard, WorkMode, Subworkmode and OpticalMemuItem
 * models. As a singleton it holds session state shared by every caller: the chosen main mode
 * number, the last reported UI mode string, an SD card check result, and cached sub-mode and
 * shortcut-menu lists. setWorkMode must run before getCurMainWorkModeMagic, and the number it
 * stores steers getWorkModeSupportSubModeMenu and getResolution. releaseCacheData clears the mode
 * and menu caches, while releaseDevice clears the SD card check.
 */
package com.obtafen.mstarcore.component

import android.util.Log
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.mstarcore.OpticalMenuItem
import com.obtafen.mstarcore.core.MStarBase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A Kotlin object, so every field below is process-wide and shared by all callers until something
 * resets it.
 */
object MStartSyncData : MStarBase(), SyncData {

    private const val TAG = "MStartSyncData"
    /**
     * Only its nullness is read: once set, checkSDCard skips the device and answers from
     * haveSdcard.
     */
    private var sdcardParameterValue: MstarResponse? = null

    private val name: String = "MStart"

    // 当前是否激活了SD卡
    var haveSdcard = false

    // 当前主工作模式 Mstart ['1':录像CARD，2：拍照card]
    @SupportWorkMode
    var curAliveMainWorkModeMagic = -1

    // 当前主工作激活值 CAPTURE/VIDEO_PREVIEW
    var curAliveMainWorkmodeValue = ""

    /**
     * Filled by getOpticalShortcutMenuEntry and returned directly, so callers get this same
     * mutable list rather than a copy.
     */
    var opticalMenuData = mutableListOf<OpticalMemuItem>()

    /**
     * Each list is cleared and refilled on every sub-mode query, and the list itself is returned,
     * so a result kept from an earlier call changes when the query runs again.
     */
    private val recordSupportSubWorkModeList = mutableListOf<Subworkmode>()
    private val photoSupportSubWorkModeList = mutableListOf<Subworkmode>()


    /**
     * Resets the mode and menu caches but leaves haveSdcard and the stored SD card reply
     * untouched; after this, getCurMainWorkModeMagic throws until setWorkMode runs again.
     */
    fun releaseCacheData() {
        curAliveMainWorkModeMagic = -1
        curAliveMainWorkmodeValue = ""
        opticalMenuData.clear()
        recordSupportSubWorkModeList.clear()
        photoSupportSubWorkModeList.clear()
    }

    /**
     * The level arrives as a string and is converted with toInt, so a missing or non-numeric reply
     * throws instead of returning a default.
     */
    override suspend fun getBattery(): Battery {
        val result = getParameterValue("Camera.Battery.Level")
        val batteryLevelStr = result.map["Camera.Battery.Level"] as String
        val batteryLevel = batteryLevelStr.toInt()
        // A level above 100 is taken as charging and reported as 100; for example "105" gives
        // Battery(100, true), while "80" gives Battery(80, false).
        val isCharging = batteryLevel > 100
        return Battery(if (batteryLevel > 100) 100 else batteryLevel, isCharging)
    }

    /**
     * Queries the card state at most once per device session; later calls reuse haveSdcard until
     * releaseDevice clears the stored reply.
     */
    override suspend fun checkSDCard(): SDCard {
        if (null != sdcardParameterValue) {
            return SDCard(haveSdcard)
        }
        val result = getParameterValue("Camera.Menu.SD0")
        val sdCardStatus = result.map["Camera.Menu.SD0"]
        // Any status other than exactly "CARD_IN", including a missing one, counts as no card.
        val haveCard = sdCardStatus == "CARD_IN"
        haveSdcard = haveCard
        if (result.success && sdCardStatus != null) {
            sdcardParameterValue = result
        }
        Log.e(TAG, "checkSDCard: ${haveCard}")
        return SDCard(haveCard)
    }

    override fun haveSdcard(): Boolean {
        return haveSdcard
    }

    override suspend fun syncTime(): ApiResultResponse {
        val time = System.currentTimeMillis()
        // The fields are joined by '$' characters, and the phone's current clock, formatted with
        // ASCII digits, produces the TimeSettings value.
        val simpleDateFormat = SimpleDateFormat("yyyy\$MM\$dd\$HH\$mm\$ss", Locale.US)

        val time_str = simpleDateFormat.format(time)
        val setParameterValue = setParameterValue("TimeSettings", time_str)
        // The reply map's toString doubles as the message, and the raw map is also attached for
        // callers that need individual keys.
        return ApiResultResponse(setParameterValue.success, setParameterValue.map.toString(), setParameterValue.code).apply {
            map = setParameterValue.map
        }
    }

    /**
     * A fixed list that is never read from the device; the numbers 1 and 2 match what setWorkMode
     * stores for record and capture.
     */
    override suspend fun getSupportWorkMode(): List<WorkMode> {
        val workModes = mutableListOf<WorkMode>()
        workModes.add(WorkMode("VIDEO_PREVIEW", 1, "RECORD"))
        workModes.add(WorkMode("CAPTURE", 2, "CAPTURE"))
        return workModes
    }

    override suspend fun getActiveWorkMode(): ApiResultResponse {
        val resultResponse = getParameterValue("Camera.Menu.UIMode")
        // Only the string is cached here; the mode number stays whatever setWorkMode last set. A
        // missing key becomes an empty string.
        curAliveMainWorkmodeValue = resultResponse.map["Camera.Menu.UIMode"] ?: ""
        return ApiResultResponse(resultResponse.success, curAliveMainWorkmodeValue, resultResponse.code)
    }

    /**
     * Records the mode number locally; only a record mode with a non-empty value reaches the
     * device.
     */
    override suspend fun setWorkMode(workModeValue: String): ApiResultResponse {
        // Capture is handled purely locally: the number becomes 2 and success returns with no
        // parameter write.
        if (workModeValue == "CAPTURE") {
            curAliveMainWorkModeMagic = 2
            return ApiResultResponse(true)
        }
        // Set before the write, so it stays 1 even if the write below fails.
        curAliveMainWorkModeMagic = 1
        // An empty value means the default record mode, reported as "VIDEO_PREVIEW" with code 0
        // and never sent to the device.
        if (workModeValue.isEmpty()) {
            return ApiResultResponse(true, "VIDEO_PREVIEW", 0)
        }
        val setParameterValue = setParameterValue("Camera.Menu.UIMode", workModeValue)
        val result = setParameterValue.map["Camera.Menu.UIMode"]
        return ApiResultResponse(setParameterValue.success, result ?: "", setParameterValue.code)
    }

    /**
     * Precondition: setWorkMode has run since start or since the last releaseCacheData, because -1
     * marks the number as unset.
     */
    override fun getCurMainWorkModeMagic(): Int {
        if (curAliveMainWorkModeMagic == -1) {
            throw RuntimeException("curAliveMainWorkModeMagic value = -1,Please init curAliveMainWorkModeMagic")
        }
        return curAliveMainWorkModeMagic
    }

    /**
     * Builds at most one pre-selected "Standard Record" entry from the settings list, carrying the
     * current resolution under the "Resolution" key; with no matching item the returned list is
     * empty.
     */
    suspend fun getRecordSubWorkModeSupport(): MutableList<Subworkmode> {
        recordSupportSubWorkModeList.clear()
        val mStarSetting = MStarSetting()
        val preferenceItemList = mStarSetting.getPreferenceItemList()
        // 50: video resolution setting
        val preferenceItem = preferenceItemList.firstOrNull {
            it.itemFunction == 50
        }
        preferenceItem?.let {
            val subworkmode = Subworkmode(
                "",
                SupportRecordSubWorkMode.record_subworkmode_standard,
                "Standard Record",
                "",
                "ic_record_submode_standard_normal",
                "ic_record_submode_standard_light"
            )
            val resultMap = mutableMapOf<String, String>()
            resultMap["Resolution"] = it.value
            subworkmode.aliveValueMap = resultMap
            subworkmode.selected = true
            recordSupportSubWorkModeList.add(subworkmode)
        }
        return recordSupportSubWorkModeList
    }

    /**
     * Same shape as the record variant, using item 1 and storing its value under "Image Quality";
     * the list is empty when the item is absent.
     */
    suspend fun getPhotoSubWorkModeSupport(): MutableList<Subworkmode> {
        photoSupportSubWorkModeList.clear()
        val mStarSetting = MStarSetting()
        val preferenceItemList = mStarSetting.getPreferenceItemList()
        // 1: image size setting
        val preferenceItem = preferenceItemList.firstOrNull {
            it.itemFunction == 1
        }
        preferenceItem?.let {
            val subworkmode = Subworkmode(
                "",
                SupportPhotoSubWorkMode.photo_subworkmode_standard,
                "Standard Photo",
                "",
                "ic_photo_submode_standard_normal",
                "ic_photo_submode_standard_light"
            )
            val resultMap = mutableMapOf<String, String>()
            resultMap["Image Quality"] = it.value
            subworkmode.aliveValueMap = resultMap
            subworkmode.selected = true
            photoSupportSubWorkModeList.add(subworkmode)
        }
        return photoSupportSubWorkModeList
    }

    /**
     * The workmodeKey argument is ignored; the branch follows the mode number from setWorkMode, so
     * an unset number (-1) returns a fresh empty list.
     */
    override suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String): MutableList<Subworkmode> {
        when (curAliveMainWorkModeMagic) {
            1 -> {
                Log.e(TAG, "getRecordSubWorkModeSupport${curAliveMainWorkModeMagic}")
                return getRecordSubWorkModeSupport()
            }

            2 -> {
                Log.e(TAG, "getPhotoSubWorkModeSupport ${curAliveMainWorkModeMagic}")

                return getPhotoSubWorkModeSupport()
            }

            else -> {
                return mutableListOf()
            }
        }
    }

    override suspend fun setSubMode(currentWorkModeKey: String, subWorkMode: Subworkmode): ApiResultResponse {
        return ApiResultResponse(true)
    }

    /**
     * Cached after the first non-empty build and returned as is until releaseCacheData; an empty
     * result is rebuilt on every call.
     */
    override suspend fun getOpticalShortcutMenuEntry(workmodeKey: String, subModeKey: String): List<OpticalMemuItem> {
        if (opticalMenuData.isNotEmpty()) {
            return opticalMenuData
        }
        val context = ChipCoreModuleContext.appContext.applicationContext
        // Reading and parsing the asset JSON runs on the IO dispatcher, which keeps the blocking
        // file work off the caller's thread.
        return withContext(Dispatchers.IO) {
            val itemType = object : TypeToken<List<OpticalMenuItem?>?>() {}.type
            val mStartMstarMenuItemList: List<OpticalMenuItem> = getReader(context, "shortcut_menu/mstart.json").use { Gson().fromJson(it, itemType) }
            val opticalMenuItemList = ArrayList<OpticalMemuItem>()
            for (mStartMstarMenuItem in mStartMstarMenuItemList) {
                // Menu keys other than EV and AWB still produce an item, with 0 here and, if none
                // of their entries match, an empty entry list.
                var menuName = 0
                when (mStartMstarMenuItem.key) {
                    "Camera.Menu.EV" -> {
                        menuName = 2
                    }

                    "Camera.Menu.AWB" -> {
                        menuName = 4
                    }

                    else -> {
                        menuName = 0
                    }
                }
                val opticalParamEntryList = ArrayList<OpticalParamEntry>()
                // Each entry gets a display name and a fixed number chosen by its key; keys in the
                // skip list or not listed are dropped, so only mapped keys reach the menu. For
                // example "EVN100" becomes name "-1.0" with number 5.
                for (paraEntry in mStartMstarMenuItem.paramEntry) {
                    val opticalParamEntry: OpticalParamEntry
                    when (paraEntry.key) {
                        "EVN033", "EVN133", "EVP067", "EVP167" -> continue

                        // awb
                        "DAYLIGHT" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 7, paraEntry.icon)
                            opticalParamEntry.name = "DAYLIGHT"
                        }
                        "EV0" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 0, paraEntry.icon)
                            opticalParamEntry.name = "0"
                        }
                        "AUTO" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 0, paraEntry.icon)
                            opticalParamEntry.name = "AUTO"
                        }
                        "FLUORESCENT1" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 4, paraEntry.icon)
                            opticalParamEntry.name = "FLUORESCENT1"
                        }
                        "FLUORESCENT2" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 3, paraEntry.icon)
                            opticalParamEntry.name = "FLUORESCENT2"
                        }
                        "FLUORESCENT3" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 6, paraEntry.icon)
                            opticalParamEntry.name = "FLUORESCENT3"
                        }
                        "CLOUDY" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 2, paraEntry.icon)
                            opticalParamEntry.name = "CLOUDY"
                        }

                        // ev
                        "EVN200" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 3, paraEntry.icon)
                            opticalParamEntry.name = "-2.0"
                        }
                        "EVN167" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 4, paraEntry.icon)
                            opticalParamEntry.name = "-1.5"
                        }
                        "EVN100" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 5, paraEntry.icon)
                            opticalParamEntry.name = "-1.0"
                        }
                        "EVN067" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 6, paraEntry.icon)
                            opticalParamEntry.name = "-0.5"
                        }
                        "EVP033" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 7, paraEntry.icon)
                            opticalParamEntry.name = "+0.5"
                        }
                        "EVP100" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 8, paraEntry.icon)
                            opticalParamEntry.name = "+1.0"
                        }
                        "EVP133" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 9, paraEntry.icon)
                            opticalParamEntry.name = "+1.5"
                        }
                        "EVP200" -> {
                            opticalParamEntry = OpticalParamEntry(paraEntry.key, 10, paraEntry.icon)
                            opticalParamEntry.name = "+2.0"
                        }
                        else -> continue
                    }
                    opticalParamEntryList.add(opticalParamEntry)
                }
                val opticalMenuItem = OpticalMemuItem(mStartMstarMenuItem.key, menuName, opticalParamEntryList)
                opticalMenuItemList.add(opticalMenuItem)
            }
            // Replaces the cache contents in place, so anyone holding the list reference sees the
            // new items.
            opticalMenuData.clear()
            opticalMenuData.addAll(opticalMenuItemList)
            opticalMenuData
        }
    }

    override suspend fun getCurrentISO(workmodeKey: String, subModeKey: String): String {
        TODO("Not yet implemented")
    }

    override fun getAliveMainWorkmodeValue(): String {
        return curAliveMainWorkmodeValue
    }

    /**
     * Mode number 1 reads the video resolution; any other value, including 2 and an unset -1,
     * reads the image resolution.
     */
    override suspend fun getResolution(workmodeKey: String, subModeKey: String): String {
        if (curAliveMainWorkModeMagic == 1) {
            val resultResponse = getParameterValue("Camera.Menu.VideoRes")
            return resultResponse.map["Camera.Menu.VideoRes"] as String
        }
        val resultResponse = getParameterValue("Camera.Menu.ImageRes")
        return resultResponse.map["Camera.Menu.ImageRes"] as String
    }

    override suspend fun getCurrentImageSize(photoWorkmodeKey: String, subModeKey: String): String {
        val result = getParameterValue("Camera.Menu.ImageRes")
        return result.map["Camera.Menu.ImageRes"] as String
    }

    override suspend fun getCurrentVideoSize(videoWorkmodeKey: String, subModeKey: String): String {
        val resultResponse = getParameterValue("Camera.Menu.VideoRes")
        return resultResponse.map["Camera.Menu.VideoRes"] as String
    }

    /**
     * A missing reply counts as 0, but a non-numeric string makes toLong throw.
     */
    override suspend fun getRecordingFreeRemainTime(workmodeKey: String, subModeKey: String): Long {
        val result = getParameterValue("Camera.Record.Remaining")
        val recordingFreeRemainTime = result.map["Camera.Record.Remaining"]
        val time = recordingFreeRemainTime?.toLong() ?: 0L
        Log.e(TAG, "getRecordingFreeRemainTime: ${time}", )
        return time
    }

    /**
     * Same handling as the recording time: a missing reply gives 0 and a non-numeric one throws.
     */
    override suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String): Long {
        val result = getParameterValue("Camera.Capture.Remaining")
        val recordingFreeRemainTime = result.map["Camera.Capture.Remaining"]
        val time = recordingFreeRemainTime?.toLong() ?: 0L
        Log.e(TAG, "getFreeSpaceInImages: ${time}", )
        return time
    }

    override suspend fun getRecordingTime(workmodeKey: String, subModeKey: String): Long {
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentDateStamp(): String {
        TODO("Not yet implemented")
    }

    /**
     * These getters cast the reply straight to String, so a missing key ends in an exception
     * rather than an empty result.
     */
    override suspend fun getCurrentLightFrequency(): String {
        val resultResponse = getParameterValue("Camera.Menu.Flicker")
        return resultResponse.map["Camera.Menu.Flicker"] as String
    }

    override suspend fun getCurrentAWB(workmodeKey: String, subModeKey: String): String {
        val result = getParameterValue("Camera.Menu.AWB")
        return result.map["Camera.Menu.AWB"] as String
    }

    override suspend fun getCurrentEV(workmodeKey: String, subModeKey: String): String {
        val result = getParameterValue("Camera.Menu.EV")
        return result.map["Camera.Menu.EV"] as String
    }

    override suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String {
        val result = getParameterValue("Camera.Menu.PhotoBurst")
        return result.map["Camera.Menu.PhotoBurst"] as String
    }

    override suspend fun getCurrentSceneEffect(workmodeKey: String, subModeKey: String): String {
        return ""
    }

    override suspend fun getCurrentTimeLapseInterval(workmodeKey: String, subModeKey: String): Int {
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentTimeLapseDuration(workmodeKey: String, subModeKey: String): String {
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String {
        TODO("Not yet implemented")
    }

    private fun notImp(funName: String) {
        Log.e(TAG, "Not yet implemented: ${funName}")
    }


    /**
     * Clears the stored SD card reply after the base release, so the next checkSDCard asks the
     * device again; haveSdcard keeps its last value until then.
     */
    suspend override fun releaseDevice() {
        super.releaseDevice()
        sdcardParameterValue = null
    }
}
