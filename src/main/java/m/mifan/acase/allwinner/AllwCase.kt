/*
 * Adapts one camera to the generic Case API by forwarding calls to an AllwProtocol instance and
 * translating its replies. Settings are grouped by mode number. loadSettings, which
 * getDeviceWorkState calls, fills settingList. Each getter then pairs a Setting's keyIndex with
 * the device's value list, whose entries are option indices into Setting.items. Until settings are
 * loaded, the parameter getters return empty results. The loop-video length and auto-capture
 * interval are cached in seconds, parsed from option text, and refreshed when those settings are
 * set.
 */
package m.mifan.acase.allwinner

import android.content.Context
import com.obtafen.coreManager.Chip
import com.obtafen.coreManager.dataModel.WorkMode
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import m.mifan.acase.core.BatteryInfo
import m.mifan.acase.core.Case
import m.mifan.acase.core.DeviceInfo
import m.mifan.acase.core.Media
import m.mifan.acase.core.Parameter
import m.mifan.acase.core.WorkState
import m.mifan.acase.core.matchDigital

const val API_HOST_ALLW = "192.168.10.1"
const val LOOP_VIDEO_KEY = "ml_record_length"
const val AUTO_CAPTURE_INTERVAL_KEY = "ml_photo_interval"

class AllwCase(context: Context?) : Case(), AllwProtocol.Event {

    private val protocol = AllwProtocol(context, "192.168.10.1")
    /**
     * -1 means not yet known. getResolution fills it the first time mode 5 is queried.
     */
    private var autoCaptureInterval = -1
    private var settingList = mapOf<Int, List<ASettingsParser.Setting>>()
    /**
     * -1 means not yet known. It is filled from mode 2's ml_record_length option.
     */
    private var loopVideoLength = -1

    /**
     * Setting keys left out of the lists built by toParameterList.
     */
    private val removeParameter = arrayOf<String>(
        "ml_camera_whitebalance", "ml_camera_exposure", "ml_camera_iso",
        "ml_device_time_config", "ml_device_wireless_reset"
    )

    init {
        // Registers for protocol events so that countdown updates reach this.event.
        protocol.event = this
    }

    override fun onEvent(event: Int, value: Int) {
        // Only event 1 (countdown) is forwarded. Every other event id is ignored.
        when (event) {
            1 -> {
                this.event?.onCountDownUpdate(value)
            }
        }
    }

    override fun release() {
        protocol.release()
    }

    override val chip: Chip
        get() = Chip.AllwV5

    override val rtspPreviewUrl: String
        get() = ""

    override fun connectTo(scope: CoroutineScope, block: (DeviceInfo?) -> Unit) {
        scope.launch {
            val r = protocol.connect()
            if (r) {
                // On success, reports fixed device info built only from the chip.
                block(DeviceInfo("", 0.toString(), chip.name, chip))
            } else {
                block(null)
            }
        }
    }

    override fun getBatteryInfo(scope: CoroutineScope, block: (BatteryInfo) -> Unit) {
    }

    override suspend fun syncTime() {
        protocol.syncTime()
    }


    /**
     * Maps device modes to shutter modes; a non-numeric or unknown mode gives -1. For example,
     * mode 5 (auto photo) gives 8 and mode 7 gives 6.
     */
    override fun workModeToShutterMode(mode: String): Int {
        val workMode = mode?.toIntOrNull() ?: -1
        // device work mode -> shutter mode
        return when (workMode) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4

            4 -> 5
            5 -> 8
            6 -> 7
            7 -> 6
            else -> -1
        }
    }

    override fun checkSdcard(): Boolean {
        return protocol.hasSdcard
    }

    override suspend fun capture(mode: String, work: Boolean): Boolean {
        // A non-numeric mode is sent as -1. The outcome goes to setShutterResult, and this method
        // returns true whatever the device answered.
        val r = protocol.capture(work, mode?.toIntOrNull() ?: -1)
        setShutterResult(true, r.success, work, mode, r.value)
        return true
    }

    override suspend fun record(
        mode: String,
        work: Boolean
    ): Boolean {
        val r = protocol.record(work)
        setShutterResult(false, r.success, work, mode)
        return true
    }

    suspend fun loadSettings(): Map<Int, String> {
        val lan = Locale.getDefault().language.lowercase()
        // Uses the lowercased system language code. The pair's first map holds mode titles and the
        // second holds settings per mode.
        val r = protocol.loadSettingListForXml(lan)
        settingList = r.second
        return r.first
    }

    override fun isResolutionParameter(name: String): Boolean {
        // A key counts as a resolution setting if it ends in _resolution or record_slowmotion.
        return name.endsWith("_resolution") || name.endsWith("record_slowmotion")
    }

    override fun getRecordMaxTime(): Int {
        return loopVideoLength
    }

    override fun getAutoCaptureInterval(): Int {
        return autoCaptureInterval
    }

    /**
     * Converts the chosen option's text for key in mode to seconds. If index is negative, the
     * device's current option is read from mapValue at keyIndex, and a missing value means option
     * 0. Matching is case-insensitive: "5min" gives 300, "30sec" gives 30, "10s" gives 10. Any
     * other text, or an unknown key, gives -1.
     */
    private fun getItemTimeValue(
        mode:Int,
        index: Int = -1,
        key: String, mapValue: Map<Int, String> = mapOf()
    ): Int {
        var d = -1
        val list = settingList[mode]
        list?.find { it.key == key }?.let {
            var resIndex = index
            if (resIndex < 0) {
                resIndex = mapValue[it.keyIndex]?.toIntOrNull() ?: 0
            }
            val strTime = it.items.getOrNull(resIndex) ?: ""
            d = if (strTime.endsWith("min", true)) {
                val mint = strTime.matchDigital()
                mint * 60
            } else if (strTime.endsWith("sec", true)) {
                val sect = strTime.matchDigital()
                sect
            } else if (strTime.endsWith("s", true)) {
                val sect = strTime.matchDigital()
                sect
            } else -1
        }
        return d
    }

    /**
     * value is an option index, as passed from setParameterValue. -1 reads the device's current
     * option from mapValue instead.
     */
    private fun updateLoopVideoLength(value: Int = -1, mapValue: Map<Int, String> = mapOf()) {
        // mode 2: loop video
        val d = getItemTimeValue(2,value, "ml_record_length", mapValue)
        loopVideoLength = d
        protocol.log("loopVideoLength:$loopVideoLength")
    }

    private fun updateAutoCaptureInterval(value: Int = -1, mapValue: Map<Int, String> = mapOf()) {
        // mode 5: auto capture
        val d = getItemTimeValue(5,value, "ml_photo_interval", mapValue)
        autoCaptureInterval = d
        protocol.log("autoCaptureInterval:$autoCaptureInterval")
    }

    /**
     * Returns the text of the chosen option of the first resolution-type setting for the mode. It
     * returns an empty string if the mode is not numeric, the device returns no values, or no
     * settings are loaded for the mode. On the first query of mode 2 or 5, it also fills the
     * cached loop length or capture interval.
     */
    override suspend fun getResolution(mode: String): String {
        val wMode = mode?.toIntOrNull() ?: return ""
        val mapValue = protocol.getParameterValueList(mode, true)
        if (mapValue.isEmpty()) return ""
        val list = settingList[wMode] ?: return ""
        if (wMode == 2) {
            if (loopVideoLength == -1) {
                updateLoopVideoLength(mapValue = mapValue)
            }
        }
        if (wMode == 5) {
            if (autoCaptureInterval == -1) {
                updateAutoCaptureInterval(mapValue = mapValue)
            }
        }
        list?.forEach {
            if (isResolutionParameter(it.key)) {
                val resIndex = mapValue[it.keyIndex]?.toIntOrNull() ?: 0
                // A missing or non-numeric device value selects option 0. An out-of-range index
                // gives an empty string.
                return it.items.getOrNull(resIndex) ?: ""
            }
        }
        return ""
    }

    /**
     * Looks up the current option text for one named setting in the mode. It uses the same rules
     * as getResolution, but without refreshing the cached times.
     */
    suspend fun getParameterValue(mode: String, name: String): String {
        val wMode = mode?.toIntOrNull() ?: return ""
        val mapValue = protocol.getParameterValueList(mode)
        val list = settingList[wMode] ?: return ""
        list?.forEach {
            if (it.key == name) {
                val resIndex = mapValue[it.keyIndex]?.toIntOrNull() ?: 0
                return it.items.getOrNull(resIndex)?:""
            }
        }
        return ""
    }

    override suspend fun getDeviceWorkState(): WorkState {
        val workModes = listOf(
            WorkMode("0", false, "普通录像"),
            WorkMode("1", false, "慢摄影"),
            WorkMode("2", false, "循环录像"),
            WorkMode("3", false, "缩时录像"),
            WorkMode("4", false, "普通拍照"),
            WorkMode("5", false, "自动拍照"),
            WorkMode("6", false, "连续拍照"),
            WorkMode("7", false, "定时拍照"),
        )
        // Each call fetches the settings XML again and replaces settingList. A mode with no
        // localised title gets an empty alias.
        val mapTitles = loadSettings()
        workModes.forEach {
            it.nameAlias = mapTitles.get(it.name.toInt()) ?: ""
        }
        val state = protocol.getWorkState(true)
        //计算录像时间
        val recording = state.work_state == 0
        var recTime = if (recording) protocol.recTimeValue else 0
        // This needs the settingList loaded just above.
        val res = getResolution(state.mode.toString())
        val workState = WorkState(
            mode = state.mode.toString(),
            recording = recording,
            recTime = recTime,
            hasSdcard = state.sdcard_state == 0,
            res = res
        )
        workState.workModeList = workModes
        protocol.log("====curWorkMode 2=" + state.mode + " , " + protocol.autoCaptureWorking + "," + state.work_state)
        // In auto-photo mode (5), work_state 1 means automatic capture is running.
        if (state.mode == 5) {
            workState.captureWorking = state.work_state == 1
        }
        return workState
    }

    override fun isPhotoMode(mode: String): Boolean {
        // A non-numeric mode counts as 0, which is not a photo mode.
        val m = mode.toIntOrNull() ?: 0
        // modes 4..7 are photo modes
        return m in 4..7
    }

    override suspend fun getMediaFiles(
        type: Int,
        page: Int
    ): List<Media> {
        // type is not passed on. Paging is handled entirely by the protocol.
        return protocol.getMediaFiles(page)
    }

    override suspend fun deleteMediaFile(path: String): Boolean {
        val r = protocol.deleteMediaFile(path)
        return r.success
    }

    override suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean> {
        val re = mutableMapOf<String, Boolean>()
        // Deletes one path at a time with a 500 ms pause after each, so n paths take at least n ×
        // 500 ms. Every path is reported as true.
        paths.forEach {
            protocol.deleteMediaFile2(it);
            delay(500)
            re[it] = true
        }
        return re;
    }

    override suspend fun setParameterValue(
        mode: String,
        name: String,
        value: String
    ): Result<Any> {
        // A non-numeric mode or value is sent as 0.
        val r = protocol.setParameterValue(mode?.toIntOrNull() ?: 0, name, value.toIntOrNull() ?: 0)
        val res = r.toResult()
        if (res.success) {
            // After a successful change, the value is treated as an option index and the cached
            // time is re-derived from it.
            if (name == "ml_record_length") {
                updateLoopVideoLength(value.toIntOrNull() ?: -1)
            }
            if (name == "ml_photo_interval") {
                updateAutoCaptureInterval(value.toIntOrNull() ?: -1)
            }
        }
        return res
    }

    override suspend fun setParameterValue(name: String, value: String): Result<Any> {
        // mode 8: general settings
        val mode = 8
        return setParameterValue(mode.toString(), name, value)
    }

    override suspend fun setWorkMode(mode: String): Boolean {
        val m = mode?.toIntOrNull() ?: -1
        val r = protocol.setWorkMode(m)
        return r.success
    }

    override suspend fun formatSDCard(): Boolean {
        val r = protocol.formatSDCard()
        return r.success
    }

    override suspend fun reset(): Boolean {
        val r = protocol.reset()
        return r.success
    }

    /**
     * Returns each setting's raw device value, keyed by setting key. A setting with no device
     * value maps to an empty string.
     */
    override suspend fun getParameterValues(mode: String): Map<String, String> {
        val wMode = mode?.toIntOrNull() ?: return mapOf()
        val list = settingList[wMode] ?: return mapOf()
        val mapValue = protocol.getParameterValueList(mode, true)
        if (mapValue.isEmpty()) return mapOf()
        val map = mutableMapOf<String, String>()
        list?.forEach {
            map[it.key] = mapValue[it.keyIndex] ?: ""
        }
        return map
    }

    override suspend fun getParameterEnableStateList(mode: String): Map<String, Boolean> {
        val wMode = mode?.toIntOrNull() ?: return mapOf()
        val list = settingList[wMode] ?: return mapOf()
        val mapValue = protocol.getParameterValueList(mode)
        val map = mutableMapOf<String, Boolean>()
        list?.forEach {
            // A setting counts as enabled only when its device value parses to a non-negative
            // number. A missing or non-numeric value counts as disabled.
            val index = mapValue[it.keyIndex]?.toIntOrNull() ?: -1
            map[it.key] = index >= 0
        }
        return map
    }

    override suspend fun getProfessionParameterList(mode: String): List<Parameter> {
        // A non-numeric mode falls back to mode 0.
        val wMode = mode?.toIntOrNull() ?: 0
        return getParameterList(wMode)
    }

    override suspend fun getGeneralParameterList(mode: String): List<Parameter> {
        // mode 8: general settings
        val mode = 8
        return getParameterList(mode)
    }

    /**
     * Writes each device value into the shared Setting objects in settingList, then builds the UI
     * list from them.
     */
    suspend fun getParameterList(mode: Int): List<Parameter> {
        val mapValue = protocol.getParameterValueList(mode.toString())
        val list = settingList[mode]
        list?.forEach {
            it.value = mapValue[it.keyIndex] ?: ""
        }
        if (list != null) {
            //去除一些参数
            return list.toParameterList(removeParameter)
        }
        return emptyList()
    }

    /**
     * Converts settings to UI parameters and skips keys in remove. uiType 2 is used for the listed
     * on/off keys, 4, 5 and 6 for the device action keys, and 1 for choice lists. Only choice
     * lists get items, each pairing its index as a string with the option text.
     */
    private fun List<ASettingsParser.Setting>.toParameterList(remove: Array<String>): List<Parameter> {
        val list = mutableListOf<Parameter>()
        forEach {
            if (it.key in remove) return@forEach
            val p = Parameter()
            // The Parameter is added first and filled in place, so the list entry receives every
            // later assignment.
            list.add(p)

            val uiType = when (it.key) {
                "ml_camera_ledindicator", "ml_camera_timewatermark", "ml_record_audio",
                "ml_camera_distortioncalibration", "ml_camera_imagerotation" -> {
                    2
                }
                "ml_device_resetfactory" -> 5
                "ml_device_format" -> 4
                "ml_device_wireless_reset" -> 6
                else -> {
                    p.items = it.items.mapIndexed { index, s ->
                        Parameter.Item(index.toString(), s)
                    }.toList<Parameter.Item>()
                    1
                }
            }
            p.uiType = uiType
            p.key = it.key
            p.title = it.title
            p.value = it.value
            if (uiType == 2) {
                val optValue = it.value.toIntOrNull() ?: -1;
                // An on/off parameter is enabled only when its value is a non-negative number.
                p.enable = optValue >= 0
            }
            println("====parameter:"+it.title+" , value:"+it.value)
        }
        return list
    }

    /**
     * The Result carries only the success flag.
     */
    private fun AllwProtocol.Response.toResult() = Case.Result<Any>(success)
}
