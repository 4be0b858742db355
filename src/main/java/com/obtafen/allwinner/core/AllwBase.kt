/*
 * Keeps per-mode camera settings in step with the device through the shared AllwProtocol instance.
 * loadSettings fills protocol.settingLists once, and the later steps read a mode's current values
 * by key or write a value back through the protocol. When a write of the loop-recording length or
 * photo-interval key succeeds, the option label it selects is turned into seconds and cached in
 * loopVideoLength or autoCaptureInterval. That lookup needs settingLists to be loaded first.
 * updateShortcutSetting separately rebuilds old ISO, exposure and white-balance menu items into
 * OpticalMemuItem lists with fixed value tables.
 */
package com.obtafen.allwinner.core

import android.util.Log
import com.obtafen.allwinner.data.OpticalMemuItemOld
import com.obtafen.allwinner.data.Response
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * Open so that subclasses share the protocol handle and the cached state below; both time fields
 * stay -1 until an update finds and parses a matching option label.
 */
open class AllwBase {

    /**
     * Every instance gets the same protocol object, so settingLists loaded through one instance
     * serve all the others.
     */
    val protocol = AllwProtocol.getInstance()

    //轮播录像时长 s
    var loopVideoLength: Int = -1

    //轮播拍照间隔 s
    var autoCaptureInterval: Int = -1

    //记录当前工作状态的value值
    var curAliveMainWorkmodeValue = ""

    //记录当前工作状态的Magic值
    @SupportWorkMode
    var curAliveMainWorkModeMagic = -1

    fun logTime(tag: String){
        // Each doubled single quote in the pattern prints a literal apostrophe, so the clock part
        // is written between apostrophes.
        val sdf = SimpleDateFormat("yyyy-MM-dd''HH:mm:ss''")
        Log.i("logTime","$tag 时间："+sdf.format(System.currentTimeMillis()))
    }

    fun responseConvert(response: Response): ApiResultResponse {
        // Only success and code are carried over; any other ApiResultResponse fields keep their
        // constructor defaults.
        return ApiResultResponse(response.success,code = response.code)
    }

    /**
     * 1.加载设置相关信息
     */
    suspend fun loadSettings() {
        // Loads only while the cache is null or empty, so repeated calls return at once after the
        // first successful load.
        if (protocol.settingLists.isNullOrEmpty()) {
            logTime("loadSettings.start")
            // The default locale's language code, lowercased, is what loadSettingsXml receives.
            val language = Locale.getDefault().language.lowercase()
            protocol.loadSettingsXml(language)
            logTime("loadSettings.end")
        }
    }

    /**
     * 2.获取当前的参数
     */
    suspend fun getCurrentParam(workmodeKey:String,subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentParam().mode" + workmodeKey +" subModeKey:"+subModeKey)
        logTime("getCurrentParam.start")
        // A non-numeric workmodeKey falls back to the protocol's current mode, so "abc" reads
        // whatever mode is active.
        val curMode = workmodeKey.toIntOrNull() ?: protocol.getWorkMode()
        // Runs after the mode is resolved but before settingLists is read, because the list lookup
        // below depends on it.
        loadSettings()
        // A mode with no setting list gives "", not "0".
        val list = protocol.settingLists.get(curMode) ?: return ""
        // The returned map is keyed by each setting's keyIndex, not by its key name.
        val map = protocol.getParameterValueList(curMode.toString(), true)
        Log.e("allw--", "AWSyncData----getCurrentParam().mode" + workmodeKey +" 当前参数mapValue：\$")
        // An empty value map also gives "", so callers cannot tell it apart from a missing setting
        // list.
        if (map.isEmpty()) return ""
        val mapResult = mutableMapOf<String, String>()
        // Settings are walked in list order and the first one whose key equals subModeKey returns
        // its value. That value is "" when the map has no entry for its keyIndex. mapResult is
        // only used in the log line after the loop.
        list.forEach {
            val value = map.get(it.keyIndex) ?: ""
            mapResult[it.key] = value
            if (subModeKey == it.key){
                Log.e("allw-getCurrentParam", "找到数据：key:${it.key}  value:${value}")
                logTime("getCurrentParam.end")
                return value
            } }
        Log.e("allw-getCurrentParam", "当前模式总参数mapResult+" + mapResult)
        // "0" means the mode's data exists but no setting has subModeKey as its key.
        return "0"
    }

    suspend fun setParameterValue(mode: String, name: String, value: String): ApiResultResponse {
        Log.i("allw--", "AllwCase----setParameterValue()" + mode + ",name:" + name + ",value:" + value)
        // A non-numeric mode becomes 8 and a non-numeric value becomes 0, so "abc" is sent to the
        // device as 0.
        val response = protocol.setParameterValue(mode.toIntOrNull() ?: 8, name, value.toIntOrNull() ?: 0)
        // The cached durations change only after the device accepts the write.
        if (response.success) {
            if (name == "ml_record_length") {
                // The written value is an option index, so a bad value becomes -1, which makes
                // getItemTimeValue take its index from its empty map instead.
                updateLoopVideoLength(value.toIntOrNull() ?: -1)
            }
            if (name == "ml_photo_interval") {
                updateAutoCaptureInterval(value.toIntOrNull() ?: -1)
            }
        }
        return responseConvert(response)
    }


    suspend fun setParameterValue(name: String, value: String): ApiResultResponse {
        Log.i("allw--", "AllwBase----setParameterValue()" + name + ",value+" + value)
        // Targets whichever mode the protocol reports as current at call time.
        val mode = protocol.getWorkMode().toString()
        return setParameterValue(mode, name, value)
    }


    /**
     * With both defaults, getItemTimeValue reads a missing map entry and falls back to option
     * index 0.
     */
    fun updateLoopVideoLength(value: Int = -1, mapValue: Map<Int, String> = emptyMap()) {
        Log.i("allw--", "AllwCase----updateLoopVideoLength()" + value)
        // For example, if option 3 of the setting is labelled "5min", loopVideoLength becomes 300.
        loopVideoLength = getItemTimeValue(2, value, "ml_record_length", mapValue)
        protocol.log("loopVideoLength:$loopVideoLength")
    }

    fun updateAutoCaptureInterval(value: Int = -1, mapValue: Map<Int, String> = emptyMap()) {
        Log.i("allw--", "AllwCase----updateAutoCaptureInterval()" + value)
        autoCaptureInterval = getItemTimeValue(5, value, "ml_photo_interval", mapValue)
        protocol.log("autoCaptureInterval:$autoCaptureInterval")
    }

    /**
     * Items whose key is not one of the three handled here are dropped. The output keeps the input
     * order.
     */
    fun updateShortcutSetting(listParent: List<OpticalMemuItemOld>): List<OpticalMemuItem>{
        Log.e(SupportChip.AllWV5.toString(), "AWSyncData----getOpticalShortcutMenuEntry()-updateShortcutSetting")
        val list = ArrayList<OpticalMemuItem>()
        for (item in listParent) {
            when (item.key) {
                "ml_camera_iso" -> {
                    val paramEntry = ArrayList<OpticalParamEntry>().apply {
                        clear()
                        item.paramEntry.forEach {
                            var tempKey: Int = 0
                            var tempName: String = ""
                            // Maps each old option key to a device value and a display name. Keys
                            // outside the listed cases are skipped, because return@forEach ends
                            // only the current entry.
                            when ((it.key)) {
                                "0" -> {
                                    tempKey = 0
                                    tempName = "0"
                                }
                                "1" -> {
                                    tempKey = 100
                                    tempName = "100"
                                }
                                "2" -> {
                                    tempKey = 200
                                    tempName = "200"
                                }
                                "3" -> {
                                    tempKey = 400
                                    tempName = "400"
                                }
                                "4" -> {
                                    tempKey = 800
                                    tempName = "800"
                                }
                                "5" -> {
                                    tempKey = 1600
                                    tempName = "1600"
                                }
                                "6" -> {
                                    tempKey = 3200
                                    tempName = "3200"
                                }
                                "7" -> {
                                    tempKey = 6400
                                    tempName = "6400"
                                }
                                else -> return@forEach
                            }
                            // The new entry keeps the old key and icon, takes the mapped value,
                            // and gets its display name set after construction.
                            val OpticalParamEntry = OpticalParamEntry(it.key, tempKey, it.icon)
                            OpticalParamEntry.name = tempName
                            add(OpticalParamEntry)
                        }
                    }
                    // The second argument is fixed per menu: 1 here, 2 for exposure and 4 for
                    // white balance.
                    val opticalMemuItem = OpticalMemuItem(item.key, 1, paramEntry)
                    list.add(opticalMemuItem)
                }
                "ml_camera_exposure" -> {
                    val paramEntry = ArrayList<OpticalParamEntry>().apply {
                        clear()
                        item.paramEntry.forEach {
                            var tempKey: Int = 0
                            var tempName: String = ""
                            // Exposure option keys "0" to "6" carry display names from -3 to +3;
                            // any other key is skipped.
                            when ((it.key)) {
                                "0" -> {
                                    tempKey = 3
                                    tempName = "-3"
                                }
                                "1" -> {
                                    tempKey = 2
                                    tempName = "-2"
                                }
                                "2" -> {
                                    tempKey = 1
                                    tempName = "-1"
                                }
                                "3" -> {
                                    tempKey = 0
                                    tempName = "0"
                                }
                                "4" -> {
                                    tempKey = 4
                                    tempName = "+1"
                                }
                                "5" -> {
                                    tempKey = 5
                                    tempName = "+2"
                                }
                                "6" -> {
                                    tempKey = 6
                                    tempName = "+3"
                                }
                                else -> return@forEach
                            }
                            val OpticalParamEntry = OpticalParamEntry(it.key, tempKey, it.icon)
                            OpticalParamEntry.name = tempName
                            add(OpticalParamEntry)
                        }
                    }
                    val opticalMemuItem = OpticalMemuItem(item.key, 2, paramEntry)
                    list.add(opticalMemuItem)
                }
                "ml_camera_whitebalance" -> {
                    val paramEntry = ArrayList<OpticalParamEntry>().apply {
                        clear()
                        item.paramEntry.forEach {
                            var tempKey: Int = 0
                            var tempName: String = ""
                            // White-balance keys "0" to "4" are mapped; higher keys are dropped
                            // from the menu.
                            when ((it.key)) {
                                "0" -> {
                                    tempKey = 0
                                    tempName = "AUTO"
                                }
                                "1" -> {
                                    tempKey = 1
                                    tempName = "SUN"
                                }
                                "2" -> {
                                    tempKey = 2
                                    tempName = "CLOUDY"
                                }
                                "3" -> {
                                    tempKey = 3
                                    tempName = "FLUORESCENT_H"
                                }
                                "4" -> {
                                    tempKey = 5
                                    tempName = "TUNGSTEN"
                                }
                                else -> return@forEach
                            }
                            val OpticalParamEntry = OpticalParamEntry(it.key, tempKey, it.icon)
                            OpticalParamEntry.name = tempName
                            add(OpticalParamEntry)
                        }
                    }
                    val opticalMemuItem = OpticalMemuItem(item.key, 4, paramEntry)
                    list.add(opticalMemuItem)
                }
            }
        }
        return list
    }

    /**
     * A non-negative index is used directly. Otherwise the index is read from mapValue under the
     * setting's keyIndex, defaulting to 0. A missing mode or key returns -1. The label is then
     * parsed: a "min" suffix gives digits times 60, and a "sec" or "s" suffix gives the digits as
     * they are, ignoring case. So "1min" gives 60, "30s" gives 30, and any other label gives -1.
     */
    private fun getItemTimeValue(mode: Int, index: Int = -1, key: String, mapValue: Map<Int, String> = emptyMap()): Int {
        val settings = protocol.settingLists.get(mode) ?: return -1
        val setting = settings.firstOrNull { it.key == key} ?: return -1
        val value = if (index < 0) {
            mapValue.get(setting.keyIndex)?.toIntOrNull() ?: 0
        } else {
            index
        }
        // An out-of-range index yields "", which matches no suffix, so the result is -1.
        val item = setting.items.getOrNull(value) ?: ""
        var time = -1
        if (item.endsWith("min", true)) {
            time = item.matchDigital() * 60
        } else if (item.endsWith("sec", true)) {
            time = item.matchDigital()
        } else if (item.endsWith("s", true)) {
            time = item.matchDigital()
        }
        return time
    }

    /**
     * Removes every non-digit and parses what remains, so "30 sec" gives 30. An empty string, a
     * string with no digits, or digits too large for Int all give -1. As a member extension, it is
     * callable only inside AllwBase and its subclasses.
     */
    fun String.matchDigital(): Int {
        if (isEmpty()) return -1
        return try {
            val regex = Pattern.compile("[^0-9]", Pattern.CASE_INSENSITIVE)
            val m = regex.matcher(this)
            m.replaceAll("").toIntOrNull() ?: -1
        } catch (e: Exception) {
            -1
        }
    }

}
