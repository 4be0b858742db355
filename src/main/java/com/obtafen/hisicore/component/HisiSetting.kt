/*
 * Builds the settings screen's rows as PreferenceItem entries from menu data already synced into
 * HisiSyncData, and forwards setting changes to the HisiHubSettings, HisiOpticalSettings and
 * HisiSystemSettings helpers. getPreferenceItemList concatenates four sections in a fixed order:
 * photo, video, optical, then system. Each section starts with a header row built as
 * PreferenceItem(0, 0), followed by rows from per-setting builders. Most builders read the key
 * "<current work mode>@_@<menu name>" from two maps, one of supported strings and one of active
 * strings, and turn each supported string into a Param with an integer code. A builder returns
 * null to leave its row out. Sync must happen first: builders throw RuntimeException when the maps
 * are empty or hold a key in one map but not the other. The only state kept here is the
 * light-frequency cache, filled lazily and emptied by releaseCacheData.
 */
package com.obtafen.hisicore.component

import android.util.Log
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HisiSetting:Setting{
    /**
     * Log tag for the format and firmware-version rows in getSystemPreference.
     */
    private val TAG = HisiSetting::class.java.simpleName
    /**
     * Cache of light-frequency options, filled by getLightFrequencyParams on first non-empty use
     * and cleared only by releaseCacheData. It is public and mutable, and the same list instance
     * is handed out as the params of the light-frequency row, so any change to it shows up in rows
     * already built.
     */
    val lightFrequencySupportParams:MutableList<PreferenceItem.Param> = mutableListOf()
    /**
     * Runs the four section builders one after another on the IO dispatcher, in the order photo,
     * video, optical, system, and returns them as one flat list. There is no catching here, so a
     * RuntimeException from any builder (for example, unsynced work mode data) aborts the whole
     * call and no partial list is returned.
     */
    override suspend fun getPreferenceItemList(): List<PreferenceItem> = withContext(Dispatchers.IO){
        val list = mutableListOf<PreferenceItem>()
        list.addAll(getPhotoWorkModesPreference())
        list.addAll(getVideoWorkModesPreference())
        list.addAll(getOpticalPreference())
        list.addAll(getSystemPreference())
        list
    }

    /**
     * 当前工作模式支持的 视频 设定项目
     * */
    private suspend fun getVideoWorkModesPreference():
            List<PreferenceItem>{
        // Fails fast when the per-work-mode menu data has not been loaded. Without this check
        // every lookup below would miss, and the section would silently come out holding only its
        // header.
        if(HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
            throw RuntimeException("Please load support workmode -> support primary menu->support params")
        }
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(curWorkModeValue)

        // When the current mode is not a video mode, the whole section is skipped, including its
        // header row, rather than returning a header with no items under it.
        if(!SupportWorkModeHelper.isVideoWorkMode()){
            return emptyList()
        }
        val list = mutableListOf<PreferenceItem>()
        //分割线
        val videoCategory = PreferenceItem(0, 0).apply {
            name = "Video"
            alias = "setting_category_video"
        }
        list.add(videoCategory)

        // 分辨率
        getCurWorkModeSupportVideoResolution()?.apply {
            list.add(this)
        }
        //录像静音
        getCurWorkModeSupportAudioRecordMute()?.apply {
            list.add(this)
        }
        //延时摄影
        getCurWorkModeSupportVideoTimeLapse()?.apply {
            list.add(this)
        }
        //循环视频
        getCurWorkModeSupportLoopVideo()?.apply {
            list.add(this)
        }
        //电子防抖
        getCurWorkModeSupportAntiShake()?.apply {
            list.add(this)
        }
        //编码模式
        getCurWorkModeSupportEncodeMode()?.apply {
            list.add(this)
        }
        // 测光模式
        getCurWorkModeSupportMeteringMode()?.apply {
            list.add(this)
        }
        // 视频分段
        getCurWorkModeSupportVideoSegmentation()?.apply {
            list.add(this)
        }
        return list
    }

    private fun getCurWorkModeSupportVideoSegmentation(): PreferenceItem? {
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(curWorkModeValue)
        // Every builder uses this key shape, the work-mode value joined to the device's menu name
        // by "@_@". The menu name part must match the device's spelling exactly, including case
        // and spaces.
        val key1 =  curWorkModeValue+ "@_@Video segmentation"
        var supportParams: List<String>? = null
        var activeParams: String? = null
        // The supported-values map decides whether the setting exists at all. Once the key is
        // found there, the active-value map must hold the same key. Otherwise a RuntimeException
        // aborts the whole list build.
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                ?: throw RuntimeException("Video segmentation  not found by key1($key1)")

            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                ?: throw RuntimeException("Video segmentation 生效参数 not found by key1($key1)")
        }
        // The row is dropped only when both sides are empty. A missing key leaves both variables
        // null, so that case also returns null here.
        if ((supportParams == null || supportParams.isEmpty())
            && (activeParams == null || activeParams.isEmpty())
        ) {
            return null
        }
        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            // Converts each duration label into whole minutes, with "AUTO" or "Auto" as 0. For
            // example, "10Min" gives 10 and "3Min" gives 3. Any label not listed gets -9999, but
            // it still becomes an option, with its own text as the label.
            val value = when (it) {
                "AUTO", "Auto" -> 0
                "1Min" -> 1
                "3Min" -> 3
                "5Min" -> 5
                "10Min" -> 10
                "15Min" -> 15
                "20Min" -> 20
                "30Min" -> 30
                else -> -9999
            }
            params.add(PreferenceItem.Param(it, value, "", it))
        }
        if (activeParams == null) return null
        // Row 133 for segmentation duration, built with the same numbers every time it is shown.
        return PreferenceItem(133, 1).apply {
            //分段模式
            alias = "setting_item_video_segmentation_duration"
            value = activeParams
            this.params = params
            // Picks the option whose value equals the device's active string and copies its
            // valueId and valueAlias onto the row. For example, supported ["5Min", "10Min"] with
            // active "10Min" marks the second option. If nothing matches, both fields keep their
            // defaults.
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    private fun getCurWorkModeSupportEncodeMode(): PreferenceItem? {
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
                ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(curWorkModeValue)
        val key1 =  curWorkModeValue + "@_@Encode Mode"
        var supportParams: List<String>? = null
        var activeParams: String? = null
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                    ?: throw RuntimeException("Encode Mode 编码模式 not found by key1($key1)")

            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                    ?: throw RuntimeException("Encode Mode 编码模式 生效参数 not found by key1($key1)")
        }
        if ((supportParams == null || supportParams.isEmpty()) && (activeParams == null || activeParams.isEmpty())) {
            return null
        }
        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            // "H.264" gets code 0 and "H.265" gets code 1. Any other codec string is still offered
            // as an option with code -1 and its own text as the label.
            when (it) {
                "H.264" -> params.add(PreferenceItem.Param(it, 0, "", it))
                "H.265" -> params.add(PreferenceItem.Param(it, 1, "", it))
                else -> params.add(PreferenceItem.Param(it, -1, "", it))
            }
        }
        if (activeParams == null) return null
        return PreferenceItem(132, 1).apply {
            //编码模式
            alias = "setting_item_encode_mode"
            value = activeParams
            this.params = params
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    private fun getCurWorkModeSupportDistortionCorrection(): PreferenceItem? {
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
                ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(curWorkModeValue)
        val key1 =  curWorkModeValue + "@_@Distortion correction"
        var supportParams: List<String>? = null
        var activeParams: String? = null
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                    ?: throw RuntimeException("Distortion correction not found by key1($key1)")

            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                    ?: throw RuntimeException("Distortion correction 生效参数 not found by key1($key1)")
        }
        if ((supportParams == null || supportParams.isEmpty()) && (activeParams == null || activeParams.isEmpty())) {
            return null
        }
        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            // The word form and the digit form are both accepted. "OFF" and "ON" get codes 0 and
            // 1, while "0" and "1" get codes 2 and 3, so the two spellings never share a code.
            val value = when (it) {
                "OFF" -> 0
                "ON" -> 1
                "0" -> 2
                "1" -> 3
                else -> -1
            }
            params.add(PreferenceItem.Param(it, value, "", it))
        }
        if (activeParams == null) return null
        return PreferenceItem(131, 2).apply {
            //畸变矫正
            alias = "setting_item_distortion_correction"
            value = activeParams
            this.params = params
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    private fun getCurWorkModeSupportMeteringMode(): PreferenceItem? {
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(curWorkModeValue)
        val key1 =  curWorkModeValue + "@_@Metering Mode"
        var supportParams: List<String>? = null
        var activeParams: String? = null
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                ?: throw RuntimeException("Metering Mode 测光模式 not found by key1($key1)")

            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                ?: throw RuntimeException("Metering Mode 测光模式 生效参数 not found by key1($key1)")
        }
        if ((supportParams == null || supportParams.isEmpty()) && (activeParams == null || activeParams.isEmpty())) {
            return null
        }
        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            // Both the British and the American spelling of centre map to code 0. "Average" maps
            // to 1, and anything else maps to -1.
            val value = when (it) {
                "Centre", "Center" -> 0
                "Average" -> 1
                else -> -1
            }
            params.add(PreferenceItem.Param(it, value, "", it))
        }
        if (activeParams == null) return null
        return PreferenceItem(130, 1).apply {
            //测光模式
            alias = "setting_item_metering_mode"
            value = activeParams
            this.params = params
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }


    private fun getCurWorkModeSupportShutter(): PreferenceItem? {
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(curWorkModeValue)
        val key1 =  curWorkModeValue + "@_@Shutter"
        var supportParams: List<String>? = null
        var activeParams: String? = null
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                ?: throw RuntimeException("Shutter not found by key1($key1)")
            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                ?: throw RuntimeException("Shutter 生效参数 not found by key1($key1)")
        }
        if ((supportParams == null || supportParams.isEmpty())
            && (activeParams == null || activeParams.isEmpty())
        ) {
            return null
        }

        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            // Each spelling of a seconds value ("5S", "5s" or "5Sec") gives that number of
            // seconds, so all three spellings of five seconds give 5. "AUTO" gives 0, and an
            // unknown label gives -9999.
            val value = when (it) {
                "AUTO", "Auto" -> 0
                "1S", "1s", "1Sec" -> 1
                "2S", "2s", "2Sec" -> 2
                "5S", "5s", "5Sec" -> 5
                "10S", "10s", "10Sec" -> 10
                "15S", "15s", "15Sec" -> 15
                "20S", "20s", "20Sec" -> 20
                "30S", "30s", "30Sec" -> 30
                "60S", "60s", "60Sec" -> 60
                else -> -9999
            }
            params.add(PreferenceItem.Param(it, value, "", it))
        }
        if (activeParams == null) {
            return null
        }
        return PreferenceItem(7, 1).apply {
            //快门
            alias = "setting_item_shutter"
            value = activeParams
            this.params = params
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    /**
     * 照片类工作模式的延时摄影间隔
     * */
    private fun getCurWorkModeSupportPhotoTimeLapse(): PreferenceItem? {
        // Builds the photo-mode time-lapse interval row, row 51. It reads the same
        // "<mode>@_@TimeLapse" key as the video version below, so which builder applies depends
        // only on which section calls it for the current mode.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(curWorkModeValue)

        val key1 =  curWorkModeValue + "@_@TimeLapse" //photo workmode
        var supportParams: List<String>? = null
        var activeParams: String? = null
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                ?: throw RuntimeException("TimeLapse not found by key1($key1)")

            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                ?: throw RuntimeException("TimeLapse 生效参数 not found by key1($key1)")
        }
        if ((supportParams == null || supportParams.isEmpty())
            && (activeParams == null || activeParams.isEmpty())
        ) {
            return null
        }
        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            // Unlike the shutter mapping, "AUTO" gets 9999 here instead of 0. The seconds
            // spellings follow the same pattern as the shutter, for example "30Sec" gives 30, and
            // unknown labels get -9999.
            val value = when (it) {
                "AUTO", "Auto" -> 9999
                "1S", "1s", "1Sec" -> 1
                "2S", "2s", "2Sec" -> 2
                "5S", "5s", "5Sec" -> 5
                "10S", "10s", "10Sec" -> 10
                "15S", "15s", "15Sec" -> 15
                "20S", "20s", "20Sec" -> 20
                "30S", "30s", "30Sec" -> 30
                "60S", "60s", "60Sec" -> 60
                else -> -9999
            }
            params.add(PreferenceItem.Param(it, value, "", it))
        }
        if (activeParams == null) {
            return null
        }
        return PreferenceItem(51, 1).apply {
            //延时
            alias = "setting_item_timelapse_interval"
            value = activeParams
            this.params = params
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    /**
     * 当前工作模式支持 视频模式 的“延时摄影”设置项
     * */
    private fun getCurWorkModeSupportVideoTimeLapse(): PreferenceItem? {
        // Builds the video-mode time-lapse interval row. It uses the same key suffix, code table,
        // row id 51 and alias as the photo version, so the two rows look identical to the UI.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(curWorkModeValue)

        val key1 =  curWorkModeValue + "@_@TimeLapse"
        var supportParams: List<String>? = null
        var activeParams: String? = null
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                ?: throw RuntimeException("TimeLapse not found by key1($key1)")

            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                ?: throw RuntimeException("TimeLapse 生效参数 not found by key1($key1)")
        }
        if ((supportParams == null || supportParams.isEmpty())
            && (activeParams == null || activeParams.isEmpty())
        ) {
            return null
        }

        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            // The same table as the photo version: "AUTO" is 9999, and "10S", "10s" and "10Sec"
            // all give 10.
            val value = when (it) {
                "AUTO", "Auto" -> 9999
                "1S", "1s", "1Sec" -> 1
                "2S", "2s", "2Sec" -> 2
                "5S", "5s", "5Sec" -> 5
                "10S", "10s", "10Sec" -> 10
                "15S", "15s", "15Sec" -> 15
                "20S", "20s", "20Sec" -> 20
                "30S", "30s", "30Sec" -> 30
                "60S", "60s", "60Sec" -> 60
                else -> -9999
            }
            params.add(PreferenceItem.Param(it, value, "", it))
        }
        if (activeParams == null) {
            return null
        }
        return PreferenceItem(51, 1).apply {
            //延时
            alias = "setting_item_timelapse_interval"
            value = activeParams
            this.params = params
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    /**
     * 当前工作模式 ”HDR“ 设置项
     * */
    private fun getCurWorkModeSupportHDR(): PreferenceItem? {
        // Builds the HDR row, row 504, from "<mode>@_@HDR".
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(curWorkModeValue)
        val key1 =  curWorkModeValue + "@_@HDR"
        var supportParams: List<String>? = null
        var activeParams: String? = null
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                ?: throw RuntimeException("HDR not found by key1($key1)")
            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                ?: throw RuntimeException("HDR 生效参数 not found by key1($key1)")
        }
        if ((supportParams == null || supportParams.isEmpty())
            && (activeParams == null || activeParams.isEmpty())
        ) {
            return null
        }
        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            // The word form maps to 0 and 1, and the digit form maps to 2 and 3. For example, a
            // device listing ["0", "1"] gets options with codes 2 and 3, labelled "0" and "1".
            val value = with(it) {
                when {
                    this == "OFF" -> 0
                    this == "ON" -> 1
                    this == "0" -> 2
                    this == "1" -> 3
                    else -> -1
                }
            }
            params.add(PreferenceItem.Param(it, value, "", it))
        }
        if (activeParams == null) {
            return null
        }
        return PreferenceItem(504, 2).apply {
            alias = "setting_item_hdr"
            value = activeParams
            this.params = params
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    /**
     * 当前工作模式 ”宽动态“ 设置项
     * */
    private fun getCurWorkModeSupportWDR(): PreferenceItem? {
        // Builds the wide-dynamic-range row, row 6, from "<mode>@_@WDR". It uses the same switch
        // code table as the HDR row.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
                ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(curWorkModeValue)
        val key1 =  curWorkModeValue + "@_@WDR"
        var supportParams: List<String>? = null
        var activeParams: String? = null
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                    ?: throw RuntimeException("WDR not found by key1($key1)")

            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                    ?: throw RuntimeException("WDR 生效参数 not found by key1($key1)")
        }
        if ((supportParams == null || supportParams.isEmpty()) && (activeParams == null || activeParams.isEmpty())) {
            return null
        }
        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            val value = with(it) {
                when {
                    this == "OFF" -> 0
                    this == "ON" -> 1
                    this == "0" -> 2
                    this == "1" -> 3
                    else -> -1
                }
            }
            params.add(PreferenceItem.Param(it, value, "", it))
        }
        if (activeParams == null) {
            return null
        }
        return PreferenceItem(6, 2).apply {
            alias = "setting_item_wdr"
            value = activeParams
            this.params = params
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    /**
     * 当前工作模式 ”防抖“ 设置项
     * */
    private fun getCurWorkModeSupportAntiShake(): PreferenceItem? {
        // Builds the anti-shake row, row 53, from "<mode>@_@Anti-shake". The lookup follows the
        // same steps as HDR and WDR.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(curWorkModeValue)
        val key1 =  curWorkModeValue + "@_@Anti-shake"
        var supportParams: List<String>? = null
        var activeParams: String? = null
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                ?: throw RuntimeException("AntiShake not found by key1($key1)")

            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                ?: throw RuntimeException("AntiShake 生效参数 not found by key1($key1)")
        }
        if ((supportParams == null || supportParams.isEmpty())
            && (activeParams == null || activeParams.isEmpty())
        ) {
            return null
        }
        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            val value = with(it) {
                when {
                    this == "OFF" -> 0
                    this == "ON" -> 1
                    this == "0" -> 2
                    this == "1" -> 3
                    else -> -1
                }
            }
            params.add(PreferenceItem.Param(it, value, "", it))
        }
        if (activeParams == null) {
            return null
        }
        return PreferenceItem(53, 2).apply {
            //防抖
            alias = "setting_item_anti_shake"
            value = activeParams
            this.params = params
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }


    /**
     * Builds the audio/record-mute switch row, row 56. Depending on the mode, the device may list
     * this setting under "Record Mute", under "Audio", or under both.
     */
    private fun getCurWorkModeSupportAudioRecordMute(): PreferenceItem? {
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(curWorkModeValue)
        val key1 =  curWorkModeValue + "@_@Record Mute"
        val key2 =  curWorkModeValue + "@_@Audio"
        var supportParams: List<String>? = null
        var activeParams: String? = null
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                ?: throw RuntimeException("AudioRecordMute not found by key1($key1)")
            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                ?: throw RuntimeException("AudioRecordMute生效参数 not found by key1($key1)")
        }
        //"Audio" 存在时覆盖 "Record Mute" 的数据
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key2)) {
            supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key2]
                ?: throw RuntimeException("AudioRecordMute not found by key2($key2)")
            activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key2]
                ?: throw RuntimeException("AudioRecordMute生效参数 not found by key2($key2)")
        }
        if ((supportParams == null || supportParams.isEmpty())
            && (activeParams == null || activeParams.isEmpty())
        ) {
            return null
        }
        val params = mutableListOf<PreferenceItem.Param>()
        supportParams?.forEach {
            // Same switch table as the other on/off rows. For example, active "ON" with supported
            // ["OFF", "ON"] selects the option with code 1.
            val value = with(it) {
                when {
                    this == "OFF" -> 0
                    this == "ON" -> 1
                    this == "0" -> 2
                    this == "1" -> 3
                    else -> -1
                }
            }
            params.add(PreferenceItem.Param(it, value, "", it))
        }
        if (activeParams == null) {
            return null
        }
        return PreferenceItem(56, 2).apply {
            //录像静音
            alias = "setting_item_audio_switch"
            value = activeParams
            this.params = params
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    /**
     * 当前工作模式下 支持”自拍倒计时“设置项数据
     * */
    private fun getCurWorkModeSupportSelfTimerPreferenceItem(): PreferenceItem? {
        // Builds the self-timer row, row 3, from "<mode>@_@Self-Timer". Unlike most builders,
        // there is no both-empty check: the row is returned whenever the key exists, even with an
        // empty supported list. getCaptureTimerParams also reads its params.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(curWorkModeValue)

        val key1 =  curWorkModeValue + "@_@Self-Timer"
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {

            val supportParams: List<String> =
                HisiSyncData.workModePrimaryMenuSupportParams[key1]
                    ?: throw RuntimeException("selfTime not found by key1($key1)")

            val activeParams =
                HisiSyncData.workModePrimaryMenuActiveValue[key1]
                    ?: throw RuntimeException("selfTime生效参数 not found by key1($key1)")

            val params = mutableListOf<PreferenceItem.Param>()
            supportParams.forEach {
               // Only the upper-case "NS" spellings are recognised, so "3S" gives 3. A label such
               // as "3s" or "3Sec" falls to -1, but it is still listed with its own text.
               val value = when (it) {
                    "1S" -> 1
                    "2S" -> 2
                    "3S" -> 3
                    "5S" -> 5
                    "10S" -> 10
                    "15S" -> 15
                    "20S" -> 20
                    "30S" -> 30
                    else -> -1
                }
                params.add(PreferenceItem.Param(it, value, "", it))
            }
            return PreferenceItem(3, 1).apply {
                //抓拍定时器
                alias = "setting_item_capture_delay"
                value = activeParams
                this.params = params
                val curParam = this.params.firstOrNull { param -> param.value == value }
                curParam?.let {
                    valueId = it.valueId
                    valueAlias = it.valueAlias
                }
            }
        }
        return null
    }

    /**
     *  Image size / Resolution
     */
    private fun getCurWorkModeSupportImageSizeResolution(): PreferenceItem? {
        // Builds the photo image-size row, row 1, from "<mode>@_@Resolution". A missing key
        // returns null, while a key with no supported or active value throws.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(curWorkModeValue)

        val key1 =  curWorkModeValue + "@_@Resolution"
        val params = mutableListOf<String>()
        // Presence is checked before reading, so a mode without a resolution menu simply leaves
        // the row out instead of failing.
        if (!HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            return null
        }
        val supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
        if (supportParams!=null) {
            params.addAll(supportParams)
        }else{
            throw RuntimeException("分辨率 not found by key1($key1)")
        }
        val activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
        activeParams?:throw RuntimeException("分辨率生效参数 not found by key1($key1)")

        val finalParams = mutableListOf<PreferenceItem.Param>()
        // Megapixel labels become their number, so "12M" gives 12 with the label "12M".
        // Unrecognised sizes get -1 and keep the device text as their label.
        params.forEach {
            when (it) {
                "3M"->{
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            3,
                            "",
                            "3M"))
                }
                "5M"->{
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            5,
                            "",
                            "5M"))
                }
                "8M"->{
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            8,
                            "",
                            "8M"))
                }
                "10M"->{
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            10,
                            "",
                            "10M"))
                }
                "12M"->{
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            12,
                            "",
                            "12M"))
                }
                "15M"->{
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            15,
                            "",
                            "15M"))
                }
                "20M"->{
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            20,
                            "",
                            "20M"))
                }
                "30M"->{
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            30,
                            "",
                            "30M"))
                }
                else->{
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            -1,
                            "",
                            it))
                }
            }

        }
        return PreferenceItem(1, 1).apply {
            //图像--分辨率
            alias = "setting_item_resolution"
            value = activeParams
            this.params = finalParams
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    /**
     * 当前工作模式录像模式”循环视频“--录像间隔时间长度
     * */
    private fun getCurWorkModeSupportLoopVideo(): PreferenceItem? {
        // Builds the loop-recording length row, row 508, from "<mode>@_@Looping Time". A missing
        // key returns null, and a half-present key throws.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(curWorkModeValue)

        val key1 =  curWorkModeValue + "@_@Looping Time"
        val params = mutableListOf<String>()
        if (!HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            return null
        }
        val supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
        if (supportParams!=null) {
            params.addAll(supportParams)
        }else{
            throw RuntimeException("Loop Video not found by key1($key1)")
        }
        val activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
        activeParams?:throw RuntimeException("Loop Video生效参数 not found by key1($key1)")

        val finalParams = mutableListOf<PreferenceItem.Param>()
        params.forEach {
            // Minute labels become their number of minutes, so "15Min" gives 15 and "60Min" gives
            // 60. Any other label gets -1.
            when (it) {
                "1Min" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            1,
                            "",
                            it
                        )
                    )
                }
                "3Min" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            3,
                            "",
                            it
                        )
                    )
                }
                "5Min" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            5,
                            "",
                            it
                        )
                    )
                }
                "10Min" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            10,
                            "",
                            it
                        )
                    )
                }
                "15Min" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            15,
                            "",
                            it
                        )
                    )
                }
                "30Min" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            30,
                            "",
                            it
                        )
                    )
                }
                "60Min" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            60,
                            "",
                            it
                        )
                    )
                }
                else -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            -1,
                            "",
                            it
                        )
                    )
                }
            }

        }
        return PreferenceItem(508, 1).apply {
            //循环视频 Loop Video
            alias = "setting_item_video_loop"
            value = activeParams
            this.params = finalParams
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    /**
     * 当前工作模式”视频分辨率“列表
     * */
    private fun getCurWorkModeSupportVideoResolution(): PreferenceItem? {
        // Builds the video resolution row, row 50. It reads the same "<mode>@_@Resolution" key and
        // uses the same alias as the photo image-size row, but with a separate code table.
        // getTimeLapseSettingsPreference also uses it.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(curWorkModeValue)

        val key1 =  curWorkModeValue + "@_@Resolution"
        val params = mutableListOf<String>()
        if (!HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            return null
        }
        val supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
        if (supportParams!=null) {
            params.addAll(supportParams)
        }else{
            throw RuntimeException("分辨率 not found by key1($key1)")
        }
        val activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
        activeParams?:throw RuntimeException("分辨率生效参数 not found by key1($key1)")

        val finalParams = mutableListOf<PreferenceItem.Param>()
        params.forEach {
            // Each resolution and frame-rate pair accepts a spaced and an unspaced spelling, so
            // "1080P60" and "1080P 60" both give 4. The codes are fixed per entry, not ordered by
            // size. Matching is case-sensitive, so only the lower-case "k" spellings shown for 4k
            // and 8k get codes 20 to 31, and any other spelling gets -1.
            when (it) {
                "1440P30", "1440P 30" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            7,
                            "",
                            it
                        )
                    )
                }
                "1440P120", "1440P 120" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            9,
                            "",
                            it
                        )
                    )
                }
                "1440P60", "1440P 60" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            8,
                            "",
                            it
                        )
                    )
                }
                "1080P30", "1080P 30" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            3,
                            "",
                            it
                        )
                    )
                }
                "1080P60", "1080P 60" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            4,
                            "",
                            it
                        )
                    )
                }
                "1080P120", "1080P 120" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            5,
                            "",
                            it
                        )
                    )
                }
                "1080P240", "1080P 240" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            6,
                            "",
                            it
                        )
                    )
                }
                "720P60", "720P 60" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            1,
                            "",
                            it
                        )
                    )
                }
                "720P120", "720P 120" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            2,
                            "",
                            it
                        )
                    )
                }
                "2K30", "2K 30" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            13,
                            "",
                            it
                        )
                    )
                }
                "2K60", "2K 60" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            14,
                            "",
                            it
                        )
                    )
                }
                "2K120", "2K 120" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            15,
                            "",
                            it
                        )
                    )
                }
                "2K240", "2K 240" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            16,
                            "",
                            it
                        )
                    )
                }
                "2.7K30", "2.7K 30" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            10,
                            "",
                            it
                        )
                    )
                }
                "2.7K60", "2.7K 60" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            11,
                            "",
                            it
                        )
                    )
                }
                "2.7K120", "2.7K 120" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            12,
                            "",
                            it
                        )
                    )
                }
                "4k30", "4k 30" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            20,
                            "",
                            it
                        )
                    )
                }
                "4k60", "4k 60" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            21,
                            "",
                            it
                        )
                    )
                }
                "4k120", "4k 120" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            22,
                            "",
                            it
                        )
                    )
                }
                "4k240", "4k 240" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            23,
                            "",
                            it
                        )
                    )
                }
                "8k30" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            30,
                            "",
                            it
                        )
                    )
                }
                "8k60" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            31,
                            "",
                            it
                        )
                    )
                }
                else -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            -1,
                            "",
                            it
                        )
                    )
                }
            }

        }
        return PreferenceItem(50, 1).apply {
            //视频--分辨率
            alias = "setting_item_resolution"
            value = activeParams
            this.params = finalParams
            val curParam = this.params.firstOrNull { param -> param.value == value }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }

    /**
     * Builds the burst-count row, row 510. It reads both possible keys, as the existing note
     * explains, and returns null when nothing usable is found.
     */
    private fun getCurWorkModeSupportBurst(): PreferenceItem? {
        if(HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
            throw RuntimeException("Please load support workmode -> support primary menu->support params")
        }
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")

        val key1 =  curWorkModeValue + "@_@Burst Number"
        val key2 =  curWorkModeValue + "@_@Burst"
        val params = mutableListOf<String>()

        /**注意：同样是连拍设置参数项，根据工作模式的不同，Key可能是：curWorkModeValue + "@_@Burst Number"，也可能是 curWorkModeValue + "@_@Burst"
         *     此处对两种情况都进行了处理**/
        var activeBurstParams = ""
        // When both keys exist, their supported lists are concatenated, and the active value from
        // "Burst" replaces the one from "Burst Number".
        if(HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)){
            val supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                ?: throw RuntimeException("burst params not found by key1($key1)")
            params.addAll(supportParams)
            activeBurstParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                ?: throw RuntimeException("burst alive value not found by key1($key1)")
        }
        if(HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key2)){
            val supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key2]
                ?: throw RuntimeException("burst params not found by key1($key2)")
            params.addAll(supportParams)
            activeBurstParams = HisiSyncData.workModePrimaryMenuActiveValue[key2]
                ?: throw RuntimeException("burst alive value not found by key1($key2)")
        }
        // The row is omitted if either side is empty. This is stricter than the other builders,
        // which only drop the row when both are empty.
        if (params.isEmpty()||activeBurstParams.isEmpty()) { return null }
        val finalParams = mutableListOf<PreferenceItem.Param>()
        params.forEach{
            // Both spellings give the same code, and the label is always the spaced form. For
            // example, "5Photos" gives code 5 with the label "5 Photos", while the Param still
            // keeps the device's own "5Photos" string.
            when (it) {
                "3 Photos", "3Photos" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            3,
                            "",
                            "3 Photos"
                        )
                    )
                }
                "5 Photos", "5Photos" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            5,
                            "",
                            "5 Photos"
                        )
                    )
                }
                "10 Photos", "10Photos" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            10,
                            "",
                            "10 Photos"
                        )
                    )
                }
                "15 Photos", "15Photos" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            15,
                            "",
                            "15 Photos"
                        )
                    )
                }
                "20 Photos", "20Photos" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            20,
                            "",
                            "20 Photos"
                        )
                    )
                }
                "25 Photos", "25Photos" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            25,
                            "",
                            "25 Photos"
                        )
                    )
                }
                "30 Photos", "30Photos" -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            30,
                            "",
                            "30 Photos"
                        )
                    )
                }
                else -> {
                    finalParams.add(
                        PreferenceItem.Param(
                            it,
                            -1,
                            "",
                            it
                        )
                    )
                }
            }
        }
        return PreferenceItem(510, 1).apply {
            //连拍set/get burst
            alias = "setting_item_burst"
            value = activeBurstParams
            this.params = finalParams
            // Matching uses the active burst string directly. With supported ["3Photos",
            // "5Photos"] and active "5Photos", the second option is selected.
            val curParam = finalParams.firstOrNull { param -> param.value == activeBurstParams }
            curParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }
    }


    /**
     * Builds the ISO row, row 33, from OpticalHelper instead of the menu maps. It is skipped
     * entirely unless the connection supports the new CGI interface.
     */
    private fun getCurWorkModeSupportISO(): PreferenceItem? {
        if (!HisConnect.supportNewCGI) {
            return null
        }
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
                ?: throw RuntimeException("Please sync current work mode")

        val menuItem = OpticalHelper.getISOOpticalParams(curWorkModeValue)
                ?: return null
        return PreferenceItem(33, 1).apply {
            //ISO
            alias = "setting_item_iso"
            value = menuItem.value
            // Each optical entry's key, type, icon and name become the Param's four constructor
            // arguments in that order. These are the only rows in this file whose icon is not an
            // empty string.
            params = menuItem.opticalParamEntry.map {
                PreferenceItem.Param(it.key, it.type, it.icon, it.name)
            }
            // If the active value matches no entry, the ISO row is still returned, just without a
            // selected valueId or valueAlias.
            val activeParam = params.firstOrNull { it.value == value }
            activeParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }

    }

    /**
     * Builds the white-balance row, row 30, from OpticalHelper. getSupportedWhiteBalanceParams
     * also reads its params.
     */
    private fun getCurWorkModeSupportAWB(): PreferenceItem? {
        if (!HisConnect.supportNewCGI) {
            return null
        }
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue

        val menuItem = OpticalHelper.getAWBOpticalParams(curWorkModeValue)
                ?: return null

        return PreferenceItem(30, 1).apply {
            //白平衡
            alias = "setting_item_whitebalance"
            value = menuItem.value
            params = menuItem.opticalParamEntry.map {
                PreferenceItem.Param(it.key, it.type, it.icon, it.name)
            }
            // Because apply is inline, this return exits the whole builder. If the active value is
            // not among the entries, no white-balance row is produced at all.
            val activeParam = params.firstOrNull { it.value == value } ?: return null
            valueId = activeParam.valueId
            valueAlias = activeParam.valueAlias
        }
    }

    /**
     * Builds the exposure-compensation row, row 31. Like white balance, it is dropped entirely
     * when the active value matches no entry.
     */
    private fun getCurWorkModeSupportEV(): PreferenceItem? {
        if (!HisConnect.supportNewCGI) {
            return null
        }
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
                ?: throw RuntimeException("Please sync current work mode")

        val menuItem = OpticalHelper.getExposureCompensationOpticalParams(curWorkModeValue)
                ?: return null

        return PreferenceItem(31, 1).apply {
            //Exposure compensation
            alias = "setting_item_exposure_compensation"
            value = menuItem.value
            params = menuItem.opticalParamEntry.map {
                PreferenceItem.Param(it.key, it.type, it.icon, it.name)
            }
            val activeParam = params.firstOrNull { it.value == value } ?: return null
            valueId = activeParam.valueId
            valueAlias = activeParam.valueAlias
        }

    }


    /**
     * Builds the scene row, row 32. Like ISO, it is kept even when the active value matches no
     * entry.
     */
    private fun getCurWorkModeSupportScene(): PreferenceItem? {
        if (!HisConnect.supportNewCGI) {
            return null
        }
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")

        val menuItem = OpticalHelper.getSceneOpticalParams(curWorkModeValue)
            ?: return null

        return PreferenceItem(32, 1).apply {
            //Scene
            alias = "setting_item_scene"
            value = menuItem.value
            params = menuItem.opticalParamEntry.map {
                PreferenceItem.Param(it.key, it.type, it.icon, it.name)
            }
            val activeParam = params.firstOrNull { it.value == value }
            activeParam?.let {
                valueId = it.valueId
                valueAlias = it.valueAlias
            }
        }

    }

    /**
     * 海思方案二级菜单--视角（广角选项）
     * */
    private fun getCurWorkModeSupportLensAngle(): PreferenceItem? {
        // Builds the lens-angle row, row 129, used in the system section. Only connections with
        // the new CGI interface get it.
        if(HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
            throw RuntimeException("Please load support workmode -> support primary menu->support params")
        }
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")

        return if (HisConnect.supportNewCGI) {
            PreferenceItem(129, 1).apply {
                alias = "setting_item_lens_angle"
                if(HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
                    throw RuntimeException("Please load support workmode -> support primary menu->support params")
                }
                /**注意：同样是”广角设置“参数项，根据工作模式的不同，Key可能是：curWorkModeValue + "@_@Lens Angle"，也可能是 curWorkModeValue + "@_@FOV"
                 *     此处对两种情况都进行了处理**/
                var supportParams: List<String>? = null
                var activeParams = ""
                val key1 =  curWorkModeValue + "@_@Lens Angle"
                val key2 =  curWorkModeValue + "@_@FOV"
                val listSupportParams = mutableListOf<String>()
                // When both keys exist, their supported lists are concatenated and the "FOV"
                // active value wins.
                if(HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)){
                    supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                        ?: throw RuntimeException("Lens Angle广角设置 not found by key1($key1)")
                    listSupportParams.addAll(supportParams)
                    activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                        ?: throw RuntimeException("Lens Angle广角设置生效参数 not found by key1($key1)")
                }
                if(HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key2)){
                    supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key2]
                        ?: throw RuntimeException("Lens Angle广角设置 not found by key2($key2)")
                    listSupportParams.addAll(supportParams)
                    activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key2]
                        ?: throw RuntimeException("Lens Angle广角设置生效参数 not found by key2($key2)")
                }

                // This builder throws rather than returning null when neither key yields data.
                // With new CGI support, that aborts getSystemPreference and, through it,
                // getPreferenceItemList.
                if(listSupportParams.isEmpty()&&activeParams.length==0){
                    throw RuntimeException("Lens Angle 在workModePrimaryMenuSupportParams 中没匹配到数据 ")
                }

                this.params = listSupportParams.map {
                    // "Wide", "Medium" and "Narrow" get codes 1, 2 and 3. Any other angle name
                    // gets -1 with its own text as the label.
                    when (it) {
                        "Wide"->{PreferenceItem.Param(it, 1, "", "Wide")}
                        "Medium"->{PreferenceItem.Param(it, 2, "", "Medium")}
                        "Narrow"->{PreferenceItem.Param(it, 3, "", "Narrow")}
                        else->{ PreferenceItem.Param(it, -1, "", it) }
                    }
                }
                value = activeParams
                // This is a non-local return from the builder. If the active angle is not among
                // the options, no lens-angle row is produced.
                val curParam = params.firstOrNull { param -> param.value == activeParams } ?: return null
                valueId = curParam.valueId
                valueAlias = curParam.valueAlias

            }
        } else {
            null
        }
    }


    /**
     * 描述：当前工作模式数据戳设置
     * */
    private fun getDataStampPreferenceItem(): PreferenceItem? {
        // Builds the date-stamp row, row 101, from "<mode>@_@Data Stamp". It is only built on
        // connections with the new CGI interface.
        if (!HisConnect.supportNewCGI) {
            return null
        }
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
                ?: throw RuntimeException("DataStamp -> curWorkModeValue is null")

        val key1 =  curWorkModeValue + "@_@Data Stamp"
        val params = mutableListOf<String>()
        if (HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)) {
            val supportParams = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                    ?: throw RuntimeException("DataStamp设置包含却没找到 not found by key1($key1)")
            params.addAll(supportParams)
            val activeParams = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                    ?: throw RuntimeException("DataStamp设置生效参数包含却没找到 not found by key1($key1)")

            // This throws only when the key exists but both the supported list and the active
            // value are empty. A missing key falls through to return null below.
            if (params.isEmpty()&&activeParams.length==0){
                throw RuntimeException("DataStamp 在workModePrimaryMenuSupportParams 中没匹配到数据")
            }
            return PreferenceItem(101, 2).apply {
                //数据戳
                alias = "setting_item_date_stamp"
                this.params = params.map {
                    // Digit and word forms get distinct codes but share labels: "0" gives code 2
                    // labelled "OFF", "1" gives code 3 labelled "ON", "OFF" gives 0 and "ON" gives
                    // 1.
                    return@map when(it){
                        "0" ->{//0 即 OFF
                            PreferenceItem.Param(it, 2, "", "OFF")
                        }
                        "1"->{//1 即 ON
                            PreferenceItem.Param(it, 3, "", "ON")
                        }
                        "OFF" ->{
                            PreferenceItem.Param(it, 0, "", "OFF")
                        }
                        "ON"->{
                            PreferenceItem.Param(it, 1, "", "ON")
                        }
                        else->{
                            PreferenceItem.Param(it, -1, "", it)
                        }
                    }
                }
                value = activeParams
                // If the active value matches no option, the builder returns null and the
                // date-stamp row is left out.
                val curParam = this.params.firstOrNull { param -> param.value == value } ?: return null
                valueId = curParam.valueId
                valueAlias = curParam.valueAlias
            }
        }
        return null
    }

    /**
     * 照片类型的工作模式下的 子设置项列表
     **/
    suspend fun getPhotoWorkModesPreference():
            List<PreferenceItem>{

        // Builds the photo section. It is public, unlike the video section builder, and checks the
        // same preconditions as the video section.
        if(HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
            throw RuntimeException("Please load support workmode -> support primary menu->support params")
        }
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
            ?: throw RuntimeException("Please sync current work mode")
        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(curWorkModeValue)

        // In a non-photo mode, the empty list means the photo header is not added either.
        if(!SupportWorkModeHelper.isPhotoWorkMode()){
            return emptyList()
        }
        val list = mutableListOf<PreferenceItem>()
        //分割线
        val category = PreferenceItem(0, 0).apply {
            name = "Photo"
            alias = "setting_category_photo"
        }
        list.add(category)

        // Image size / Resolution
        getCurWorkModeSupportImageSizeResolution()?.apply {
            list.add(this)
        }
        //Burst
        getCurWorkModeSupportBurst()?.apply {
            list.add(this)
        }
        //自拍倒计时
        getCurWorkModeSupportSelfTimerPreferenceItem()?.apply {
            list.add(this)
        }
        //延时摄影
        getCurWorkModeSupportPhotoTimeLapse()?.apply {
            list.add(this)
        }
        //Shutter
        getCurWorkModeSupportShutter()?.apply {
            list.add(this)
        }
        //HDR
        getCurWorkModeSupportHDR()?.apply {
            list.add(this)
        }
        //WDR
        getCurWorkModeSupportWDR()?.apply {
            list.add(this)
        }
        return list
    }


    /**
     * 光学设置部分 （ISO、白平衡、EV、Scene）
     * */
    private suspend fun getOpticalPreference(): List<PreferenceItem> {
        // Without new CGI support the whole optical section, header included, is empty.
        if (!HisConnect.supportNewCGI) return emptyList()
        val list = mutableListOf<PreferenceItem>()
        // 分割线
        PreferenceItem(0, 0).apply {
            name = "Optical"
            alias = "setting_category_optical"
        }.run {
            list.add(this)
        }

        // Fails the whole settings build when the menu data has not been loaded yet.
        if(HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
            throw RuntimeException("Please load support workmode -> support primary menu->support params")
        }
        //ISO设置
        getCurWorkModeSupportISO()?.apply {
            list.add(this)
        }
        //白平衡
        getCurWorkModeSupportAWB()?.apply {
            list.add(this)
        }
        //EV曝光补偿
        getCurWorkModeSupportEV()?.apply {
            list.add(this)
        }
        //场景设置
        getCurWorkModeSupportScene()?.apply {
            list.add(this)
        }
        return list
    }


    /**
     * 描述：延时摄影类型的工作模式
     * */
    fun getTimeLapseSettingsPreference(): List<PreferenceItem> {
        // Builds a separate list for time-lapse modes holding only a header and the video
        // resolution row. It is not part of getPreferenceItemList, and it returns an empty list
        // without new CGI support.
        if (!HisConnect.supportNewCGI) return emptyList()

        val list = mutableListOf<PreferenceItem>()
        val category = PreferenceItem(0, 0)
            .apply {
                name = "Timelapse"
                alias = "setting_category_timelapse"
            }
        list.add(category)
        //分辨率
        getCurWorkModeSupportVideoResolution()?.apply {
            list.add(this)
        }
        return list
    }


    /**
     * 系统设置
     * */
    private suspend fun getSystemPreference(): List<PreferenceItem> {
        // Builds the system section: light frequency, format, reset, lens angle, date stamp,
        // firmware version and product name, in that order. The header here sets only an alias,
        // with no name.
        val list = mutableListOf<PreferenceItem>()
        PreferenceItem(0, 0).apply {
            alias = "setting_category_system"
        }.run {
            list.add(this)
        }
        //供电频率
        if (HisConnect.supportNewCGI) {
            // This call goes through the cache, so after the first call the params come from
            // lightFrequencySupportParams until releaseCacheData runs.
            val lightFrequencyParams = getLightFrequencyParams()
            if (lightFrequencyParams.isNotEmpty()) {//供电频率支持数据非空
                PreferenceItem(100, 1).apply {//供电频率
                    alias = "setting_item_light_frequency"
                    // Refreshes the synced frequency data when both the supported list and the
                    // active value are still empty, so the active value read next is current.
                    if(HisiSyncData.supportLightFrequencyParams.isEmpty()&&HisiSyncData.supportLightFrequencyAliveValue.isEmpty()){
                        HisiSyncData.getCurrentLightFrequency()
                    }
                    val aliveValue = HisiSyncData.supportLightFrequencyAliveValue
                    value = aliveValue
                    params = lightFrequencyParams
                    val param = params.firstOrNull{
                        item -> item.value == aliveValue
                    }
                    // The row is added only inside this let block. When the active frequency is
                    // not among the options, the light-frequency row is left out.
                    param?.let{
                        valueId = it.valueId
                        valueAlias = it.valueAlias
                        list.add(this)
                    }
                }
            }

        }
        //格式化
        PreferenceItem(103, 1).apply {
            alias = "setting_item_format"
            value = ""
            // The format row carries no value. Its valueId reports SD card presence, 1 when a card
            // exists and 0 otherwise.
            valueId = if (HisiSyncData.checkSDCard().exist) 1 else 0
        }.run {
            list.add(this)
            Log.i(TAG, "格式化 itemFormat:$this")
        }
        //恢复默认
        PreferenceItem(102, 1).apply {
            alias = "setting_item_reset"
        }.run {
            list.add(this)
        }

        //获取广角信息
        getCurWorkModeSupportLensAngle()?.apply {
            list.add(this)
        }
        //数据戳
        getDataStampPreferenceItem()?.apply {
            list.add(this)
        }


        // The firmware row always appears. Its value is whatever data the firmware call returns,
        // including the failure response when no version string is known.
        val firmwareResponse = getFirmwareVersion()
        PreferenceItem(-1, 1).apply {
            alias = "setting_item_firmware_version"
            value = firmwareResponse.data
        }.run {
            list.add(this)
            Log.i(TAG, "固件版本 itemFirmwareVersion:$this")
        }
        //产品名称
        HisConnect.productName?.let { productName ->
            PreferenceItem(-1, 1).apply {
                alias = "setting_item_product_name"
                value = productName
            }.run {
                list.add(this)
                Log.i(TAG, "产品名称 productName:$productName")
            }
        }
        return list
    }

    /**
     * The four SSID and Wi-Fi password operations always throw RuntimeException on this platform,
     * so callers must avoid or catch them.
     */
    override suspend fun getSSIDName(): ApiResultResponse {
        throw RuntimeException("海思方案不支持获取SSID名称-not support CGI接口")
    }

    override suspend fun setApModeSSID(ssid: String): ApiResultResponse {
        throw RuntimeException("海思方案不支持设置SSID名称-not support CGI接口")
    }

    override suspend fun setApModePassword(password: String): ApiResultResponse {
        throw RuntimeException("海思方案不支持设置SSID password-not support CGI接口")
    }

    override suspend fun getWiFiPassword(): ApiResultResponse {
        throw RuntimeException("海思方案不支持获取SSID password-not support CGI接口")
    }

    /**
     * Reset and format are passed straight to HisiSystemSettings, and their response is returned
     * unchanged.
     */
    override suspend fun reset(): ApiResultResponse = HisiSystemSettings.reset()

    override suspend fun formatSDCard(): ApiResultResponse = HisiSystemSettings.format()

    /**
     * Always throws. Date-stamp options reach the UI through getDataStampPreferenceItem inside
     * getSystemPreference instead.
     */
    override suspend fun getDateStampList(): List<PreferenceItem.Param> {
        throw RuntimeException("已经在getSystemPreference方法中处理，暂不用掉该方法")
    }

    /**
     * Always throws. Video size options are produced by the resolution builders when the settings
     * list is assembled.
     */
    override suspend fun getVideoSizeList(): List<PreferenceItem.Param> {
        throw RuntimeException("已经在getSystemPreference方法中处理，暂不用掉该方法")
    }


    /**
     * Builds the full white-balance row just to return its options. The result is empty without
     * new CGI support or when the active value matches none of them.
     */
    override suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param> {
        val params = (getCurWorkModeSupportAWB()?.params
            ?: emptyList<PreferenceItem.Param>())
        return params
    }

    /**
     * Only the value is forwarded. The key argument is ignored by this and the other three optical
     * setters.
     */
    override suspend fun setWhiteBalance(key: String,wbValue: String): ApiResultResponse =
            HisiOpticalSettings.setWhiteBalance(wbValue)

    override suspend fun setEV(key: String,evValue: String): ApiResultResponse =
            HisiOpticalSettings.setEV(evValue)

    override suspend fun setISO(key: String,value: String): ApiResultResponse =
            HisiOpticalSettings.setISO(value)

    override suspend fun setEffectScene(key: String,value: String): ApiResultResponse =
            HisiOpticalSettings.setScene(value)

    /**
     * Burst and date stamp send only the chosen option's value string to HisiHubSettings. The
     * work-mode arguments are not used.
     */
    override suspend fun setBurstNumber(workMode: String,subWorkMode: String,param: PreferenceItem.Param): ApiResultResponse =
            HisiHubSettings.setBurstNumber(param.value)

    override suspend fun setDateStamp(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse =
            HisiHubSettings.setDateStamp(param.value)

    /**
     * Returns the options of the burst row. The list is empty when the row would be omitted, for
     * example when the active burst value is empty.
     */
    override suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param> {
        val params = (getCurWorkModeSupportBurst()?.params
            ?: emptyList<PreferenceItem.Param>())
        return params
    }


    /**
     * Fails when the software version is null or empty. getFirmwareInfo below fails only on null,
     * so an empty version string succeeds there.
     */
    override suspend fun getFirmwareVersion(): ApiResultResponse =
        if (HisConnect.softVersion.isNullOrEmpty()) ApiResultResponse(false)
        else ApiResultResponse(true, HisConnect.softVersion!!)

    override suspend fun getFirmwareInfo(): ApiResultResponse =
        if (HisConnect.softVersion == null) ApiResultResponse(false)
        else ApiResultResponse(true, HisConnect.softVersion!!)


    override suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param> {
        getCurWorkModeSupportVideoTimeLapse()?.params
        //始终返回空列表
        return emptyList()
    }

    /**
     * The interval string is passed through unchanged to HisiHubSettings.
     */
    override suspend fun setTimeLapseInterval(interval: String): ApiResultResponse =
            HisiHubSettings.setTimeLapseIntervalTime(interval)


    override suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param> {
        TODO("获取延时摄影时长支持参数 -- 海思暂未发现支持该设置接口")
    }

    override suspend fun setTimeLapseDuration(duration : String): ApiResultResponse {
        TODO("设置延时摄影时长 -- 海思暂未发现支持该设置接口")
    }

    /**
     * The delay string is forwarded as-is, with no check against the options from
     * getCaptureTimerParams.
     */
    override suspend fun setCaptureTimer(delay: String): ApiResultResponse =
            HisiHubSettings.setPhotoTimer(delay)

    /**
     * Returns the self-timer options for the current mode, or an empty list when the mode has no
     * self-timer entry.
     */
    override suspend fun getCaptureTimerParams(): List<PreferenceItem.Param> {
        val selfTimerPreferenceItem = getCurWorkModeSupportSelfTimerPreferenceItem()
        val params = (selfTimerPreferenceItem?.params ?: emptyList<PreferenceItem.Param>())
        return params
    }

    /**
     * 获取供电频率支持参数，结果缓存在 lightFrequencySupportParams 中
     * */
    override suspend fun getLightFrequencyParams(): List<PreferenceItem.Param> {
        // Returns the cached list instance itself, not a copy. Callers that modify it change the
        // cache.
        if(lightFrequencySupportParams.isNotEmpty()){
            return lightFrequencySupportParams
        }
        // Queries the device again only when nothing has been synced yet. If that query also
        // returns an empty result, no options are returned.
        if(HisiSyncData.supportLightFrequencyParams.isEmpty()&&HisiSyncData.supportLightFrequencyAliveValue.isEmpty()){
            //未同步到数据时再查询一次
            if(HisiSyncData.getCurrentLightFrequency().isEmpty()){
                return emptyList()
            }
        }
        // "50HZ" gets code 0 and "60HZ" gets code 1. Any other frequency string gets -1 with its
        // own text as the label.
        HisiSyncData.supportLightFrequencyParams.forEach {
            when(it){
                "50HZ"->{
                    lightFrequencySupportParams.add(
                        PreferenceItem.Param(it, 0, "", "50HZ"))
                }
                "60HZ"->{
                    lightFrequencySupportParams.add(
                        PreferenceItem.Param(it, 1, "", "60HZ"))
                }
                else->{
                    lightFrequencySupportParams.add(
                        PreferenceItem.Param(it, -1, "", it))
                }
            }
        }
        return lightFrequencySupportParams
    }
    override suspend fun setLightFrequency(value: String): ApiResultResponse {
        TODO("Hisi海思方案暂无支持电源频率设置")
    }

    /**
     * Electronic stabilisation is toggled by sending the fixed strings "ON" and "OFF" to the
     * anti-shake setter, not an option taken from the anti-shake row.
     */
    override suspend fun openEIS(): ApiResultResponse = HisiHubSettings.setAntiShake("ON")
    override suspend fun closeEIS(): ApiResultResponse = HisiHubSettings.setAntiShake("OFF")


    /**
     * The resolution and image-size setters forward only the selected option's value string. The
     * work mode, sub-mode and row arguments are not used.
     */
    override suspend fun setResolution(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse =
        HisiHubSettings.setResolution(param.value)

    override suspend fun setImageSize(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse =
        HisiHubSettings.setImageSize(param.value)

    override suspend fun setFastMotion(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse {
        TODO("海思方案暂无支持Fast Motion 设置接口")
    }

    override suspend fun setSlowMotion(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse {
        TODO("海思方案setSlowMotion和凌阳方案不同，setSlowMotion其实就是设置为slowmotion模式。海思方案设置SlowMotion模式时是通过子模式进行切换，故不支持在设置项中设置")
    }

    override suspend fun setPowerOff(powerOff: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse {
        TODO("海思方案暂无支持Power off设置接口")
    }

    override suspend fun setBeep(soundIndicator: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse {
        throw RuntimeException("海思方案不支持设置Beep")
    }

    override suspend fun setTVSystem(tvSystem: String): ApiResultResponse {
        throw RuntimeException("海思方案不支持设置TV制式")
    }

    /**
     * Lens Angle 广角设置
     * Wide--广角，Narrow--小视角，Medium--中间
     * */
    override suspend fun setLensAngle(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse {
        // Sends the chosen option's raw value string, for example "Wide", which is the device's
        // own text.
        return HisiHubSettings.setLensAngle(param.value)
    }

    /**
     * 编码模式：H.264 H.265
     * */
    override suspend fun setEncodeMode(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse {
        // Sends the device string of the chosen option, such as "H.265", not its integer code.
        return HisiHubSettings.setEncodeMode(param.value)
    }

    override suspend fun setVideoSegmentation(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse {
        // The raw segmentation label, for example "10Min", is what reaches the device.
        return HisiHubSettings.setVideoSegmentation(param.value)
    }

    /**
     * 畸变矫正
     * */
    override suspend fun setDistortionCorrection(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse {
        // Passes the raw option string, which may be either the word form or the digit form the
        // device listed.
        return HisiHubSettings.setDistortionCorrection(param.value)
    }
    /**
     * 测光模式：Average、Center
     * */
    override suspend fun setMeteringMode(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse {
        // Sends the chosen metering string exactly as the device reported it, for example "Centre"
        // or "Center".
        return HisiHubSettings.setMeteringMode(param.value)
    }
    /**
     * 录像静音
     * */
    override suspend fun setRecordMute(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem,param: PreferenceItem.Param): ApiResultResponse
            = HisiHubSettings.setRecordMuteAudio(param.value)

    /**
     * Empties the light-frequency cache, so the next getLightFrequencyParams rebuilds it from
     * HisiSyncData.
     */
    fun releaseCacheData() {
        lightFrequencySupportParams.clear()
    }
}
