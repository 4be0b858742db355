/*
 * HisiSyncData is a singleton that reads and changes camera state over HTTP CGI routes and keeps
 * the answers in shared state such as curAliveMainWorkmodeValue, curAliveSubWorkModeValue,
 * haveSdcard and the workModePrimaryMenuActiveValue map. Each request or lookup takes one of two
 * paths, chosen by HisConnect.supportNewCGI: the new path builds cache keys as "<mode>@_@<setting
 * name>", and the old path uses numeric indexes such as "<mode>@_@0". The order of calls matters.
 * getActiveWorkMode or setWorkMode must first store the main mode that the sub-mode menu reads.
 * getWorkModeSupportMenu must fill the active-value map before any getCurrentXxx getter runs,
 * because those getters throw RuntimeException when a key is missing.
 */
package com.obtafen.hisicore.component

import android.util.Log

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.hisiApi.bean.BatteryCapacityBean
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.model.HisResponse

import java.util.Calendar
import java.util.GregorianCalendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HisiSyncData : AbsSyncData() {

    /**
     * Log tag shared by every message in this object; it is the simple class name.
     */
    internal val TAG = HisiSyncData::class.java.simpleName

    /**
     * Requests getbatterycapacity.cgi, parses the body into BatteryCapacityBean and maps it to
     * Battery(capacity, usbConnected); a non-zero response code or a body that does not parse both
     * yield Battery(-1, false).
     */
    override suspend fun getBattery(): Battery {
        // requireNotNull throws IllegalArgumentException when baseUrl is null; the CGI name is
        // appended to baseUrl directly, so baseUrl must already end with its path separator.
        val hostPrefix = requireNotNull(HisConnect.baseUrl)

        val requestRouter = "${hostPrefix}getbatterycapacity.cgi"
        Log.i(TAG, "getActiveWorkMode requestRouter = $requestRouter")
        val hisResponse = HisConnect.httpProtocol
            .getAsync(requestRouter, HisConnect.convert).await() as HisResponse
        // Checks the code before any parsing, so a failed request never reaches the IO block
        // below.
        if (hisResponse.code != 0) return Battery(-1, false)
        // Parsing and conversion run on the IO dispatcher, and the lambda's last expression is the
        // returned Battery.
        return withContext(Dispatchers.IO) {
            val strResponse = hisResponse.content
            Log.i(TAG, "getBattery:\n$strResponse\n")
            val batteryCapacityBean = Hi3559NetStringParser.parseResultToBean(
                    strResponse,
                    BatteryCapacityBean::class.java
            ) ?: return@withContext Battery(-1, false)

            val sCapacity = batteryCapacityBean.capacity
            val sCharge = batteryCapacityBean.charge
            val sAc = batteryCapacityBean.ac
            // Defaults are used when fields are absent: capacity stays -1 and the USB flag stays
            // false.
            var capacityInt = -1
            var micUsb = false

            try {
                if (sCapacity != null) {
                    // For example "85" becomes 85; "abc" throws NumberFormatException, which is
                    // caught below and leaves capacity at -1.
                    capacityInt = Integer.parseInt(sCapacity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (sAc != null) {
                // Only the exact string "1" sets the flag true; "0" or any other value sets it
                // false.
                micUsb = (sAc == "1")
            }
            // A charge of "1" overrides ac, so ac="0" with charge="1" still produces
            // Battery(capacity, true).
            if (sCharge != null && sCharge == "1") {
                // 充电中 异常可能USB连接中
                micUsb = true
            }
            Battery(capacityInt, micUsb)
        }
    }

    /**
     * Delegates the probe to SDCardHelper and stores the card's existence, so haveSdcard()
     * reflects the result of the latest call here.
     */
    override suspend fun checkSDCard(): SDCard {
        val sdCard = com.obtafen.hisicore.component.SDCardHelper.checkSDCard()
        this.haveSdcard = sdCard.exist
        return sdCard
    }

    override fun haveSdcard(): Boolean {
        return haveSdcard
    }

    /**
     * Pushes the phone's local wall-clock time to the camera; it uses HisConnect.host rather than
     * baseUrl, and requireNotNull throws when host is null.
     */
    override suspend fun syncTime(): ApiResultResponse {
        val hostPrefix = requireNotNull(HisConnect.host)
        val calendar = GregorianCalendar()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so January (0) is sent as 1.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)
        // Packs the time into a fixed 14-digit string: a four-digit year, then two zero-padded
        // digits each for month, day, 24-hour hour, minute and second; for example month 3 becomes
        // "03".
        val syncTimeValue = String.format("%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second)
        //访问接口
        val call = HisConnect.commCGIService.setsystime(hostPrefix, syncTimeValue)
        // The call object is built on the caller's context and handed to syncTimeBody on the IO
        // dispatcher, whose result is returned.
        return withContext(Dispatchers.IO) {
            syncTimeBody(call)
        }
    }


    /**
     * 获取支持的所有模式
     */
    override suspend fun getSupportWorkMode(): List<WorkMode> {
        // The combined list comes from SupportWorkModeHelper; the logs below dump the helper's
        // per-category lists, which setWorkMode and the sub-mode menu later search and mutate.
        val allWorkmode = SupportWorkModeHelper.getSupportWorkModeAndSubWorkMode()
        // The settings list, sub-mode menu and current values read the menu model loaded here.
        getWorkModeSupportMenu()
        Log.i(
                TAG,
                "getSupportWorkMode supportWorkModeList=${SupportWorkModeHelper.supportWorkModeList}"
        )
        Log.i(
                TAG,
                "getSupportWorkMode photoSubworkmodeList=${SupportWorkModeHelper.photoSubworkmodeList}"
        )
        Log.i(
                TAG,
                "getSupportWorkMode recordSubworkmodeList=${SupportWorkModeHelper.recordSubworkmodeList}"
        )
        Log.i(
                TAG,
                "getSupportWorkMode timeLapseSubworkmodeList=${SupportWorkModeHelper.timeLapseSubworkmodeList}"
        )
        return allWorkmode
    }

    /**
     * Reads the camera's current main mode. The old CGI uses getallinfo.cgi parsed into
     * SystemWorkModeStatusBean; the new CGI uses getcurallinfo.cgi parsed into CurWorkmode and
     * also inspects pasttime. Both store the mode string and its type from isWorkModeType. A null
     * or empty mode returns ApiResultResponse(false, "", -1) and leaves the cached mode untouched;
     * success returns (true, mode, 200).
     */
    override suspend fun getActiveWorkMode(): ApiResultResponse {
        val hostPrefix = requireNotNull(HisConnect.baseUrl)
        if (!HisConnect.supportNewCGI) {
            val requestRouter = "${hostPrefix}getallinfo.cgi"
            Log.i(TAG, "getActiveWorkMode requestRouter = $requestRouter")
            val hisResponse = HisConnect.httpProtocol
                .getAsync(requestRouter, HisConnect.convert).await() as HisResponse
            // The response is passed to checkHisResponse before its content is parsed.
            com.obtafen.hisicore.CheckData.checkHisResponse(hisResponse)
            val rsp =
                Hi3559NetStringParser.parseResultToBean(
                        hisResponse.content,
                    SystemWorkModeStatusBean::class.java
                )
            val workmodeValue = rsp?.mode
            if (workmodeValue.isNullOrEmpty()) return ApiResultResponse(false, "", -1)
            //存car和p以及 t
            val modeType = SupportWorkModeHelper.isWorkModeType(workmodeValue)
            // These two cached values are what getWorkModeSupportSubModeMenu later reads to decide
            // which sub-mode list to build.
            HisiSyncData.curAliveMainWorkmodeValue = workmodeValue
            HisiSyncData.curAliveMainWorkModeMagic = modeType
            return ApiResultResponse(true, workmodeValue, 200)
        } else {
            val requestRouter = "${hostPrefix}getcurallinfo.cgi"
            Log.i(TAG, "getActiveWorkMode requestRouter = $requestRouter")
            val hisResponse = HisConnect.httpProtocol
                .getAsync(requestRouter, HisConnect.convert).await() as HisResponse
            com.obtafen.hisicore.CheckData.checkHisResponse(hisResponse)
            val currentWorkmodeResponse =
                Hi3559NetStringParser.parseResultToBean(
                        hisResponse.content,
                    CurWorkmode::class.java
                )

            val workmodeValue = currentWorkmodeResponse?.mode
            if (workmodeValue.isNullOrEmpty()) return ApiResultResponse(false, "", -1)
            val modeType = SupportWorkModeHelper.isWorkModeType(workmodeValue)
            HisiSyncData.curAliveMainWorkmodeValue = workmodeValue
            HisiSyncData.curAliveMainWorkModeMagic = modeType

            Log.i(TAG, "getActiveWorkMode workmode = $workmodeValue | workModeType = $modeType")

            // pasttime is the number of seconds already recorded; null skips the recording
            // bookkeeping entirely.
            val pasttime = currentWorkmodeResponse.pasttime
            if (pasttime != null) {
                try {
                    val pasttimeInt = Integer.parseInt(pasttime)
                    // Only a positive count marks recording; zero, a negative value or a
                    // non-numeric string leaves CameraALiveDataManager unchanged and does not
                    // reset recording to false.
                    if (pasttimeInt > 0) {
                        //已经开始录像 记录一下时间，能推断出开始录制时间点 时间单位秒
                        CameraALiveDataManager.isRecording = true
                        // Stores "<now in epoch seconds>_<elapsed seconds>"; for example, now =
                        // 1000 and pasttime = 30 gives "1000_30", from which the start can be
                        // derived as 1000 - 30 = 970.
                        CameraALiveDataManager.recordingTimeStart =
                                (System.currentTimeMillis() / 1000)
                            .toString() + "_" + pasttimeInt
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return ApiResultResponse(true, workmodeValue, 200)
        }
    }

    /**
     * Switches the camera to workModeValue (a main or sub-mode key) through setworkmode.cgi (old)
     * or setcurworkmode.cgi (new) and reads a boolean result. On success it caches the new mode
     * and, if the key belongs to a sub-mode list, updates the matching sub-mode state. The
     * returned code is always 200, whatever rsp is.
     */
    override suspend fun setWorkMode(workModeValue: String): ApiResultResponse {
        val hostPrefix = requireNotNull(HisConnect.baseUrl)
        var strResponse: String
        var rsp = false
        // setWorkModeStep2 runs on the Main dispatcher before either request, so it happens even
        // when the request later fails.
        withContext(Dispatchers.Main) {
            setWorkModeStep2()
        }
        if (!HisConnect.supportNewCGI) {
            val requestRouter = "${hostPrefix}setworkmode.cgi?-workmode=$workModeValue"
            Log.i(TAG, "setWorkMode requestRouter = $requestRouter")
            val hisResponse = HisConnect.httpProtocol
                .getAsync(requestRouter, HisConnect.convert).await() as HisResponse
            com.obtafen.hisicore.CheckData.checkHisResponse(hisResponse)
            strResponse = hisResponse.content
            rsp = Hi3559NetStringParser.parseStrToBoolean(strResponse)
            // On the old path setWorkModeStep12 runs on Main after the response is parsed; the new
            // path runs setWorkModeStep4 instead.
            withContext(Dispatchers.Main) {
                setWorkModeStep12()
            }
        } else {
            val requestRouter = "${hostPrefix}setcurworkmode.cgi?-workmode=$workModeValue"
            Log.i(TAG, "setWorkMode requestRouter = $requestRouter")
            val hisResponse = HisConnect.httpProtocol
                .getAsync(requestRouter, HisConnect.convert).await() as HisResponse
            com.obtafen.hisicore.CheckData.checkHisResponse(hisResponse)
            strResponse = hisResponse.content
            rsp = Hi3559NetStringParser.parseStrToBoolean(strResponse)
            withContext(Dispatchers.Main) {
                setWorkModeStep4()
            }
        }
        // On failure nothing cached is changed, and the raw response body is still returned.
        if (rsp) {
            curAliveMainWorkmodeValue = workModeValue //保存主模式，不要修改主模式,要修改用专门请求接口
            // Lists are searched in the order photo, record, time-lapse, and each match overwrites
            // curAliveSubWorkModeValue. A key found in more than one list therefore ends with the
            // time-lapse entry's values, and a key found in none leaves the sub-mode state as it
            // was.
            var dataFind = SupportWorkModeHelper.photoSubworkmodeList.find {
                it.subworkmode_key == workModeValue
            }
            if (dataFind != null) {
                curAliveSubWorkModeValue = dataFind.subworkmode_key
                CameraALiveDataManager.cur_photo_submode = dataFind.subworkmode_key_define
            }
            dataFind = SupportWorkModeHelper.recordSubworkmodeList.find {
                it.subworkmode_key == workModeValue
            }
            if (dataFind != null) {
                curAliveSubWorkModeValue = dataFind.subworkmode_key
                CameraALiveDataManager.cur_record_submode = dataFind.subworkmode_key_define
            }
            dataFind = SupportWorkModeHelper.timeLapseSubworkmodeList.find {
                it.subworkmode_key == workModeValue
            }
            if (dataFind != null) {
                curAliveSubWorkModeValue = dataFind.subworkmode_key
                CameraALiveDataManager.cur_timeLapse_submode = dataFind.subworkmode_key_define
            }
        }
        return ApiResultResponse(rsp, strResponse, 200)
    }

    /**
     * 获取模式可设置的菜单项列表
     */
    override suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String):
            List<Subworkmode> {
        // The list is chosen from the cached main mode, not from the workmodeKey argument, so
        // getActiveWorkMode or a successful setWorkMode must have run first.
        val workModeValue = curAliveMainWorkmodeValue //永远是保存主模式值
        val modeType = SupportWorkModeHelper.isWorkModeType(workModeValue)
        Log.i(
                TAG,
                "getWorkModeSupportSubModeMenu workmodeKey = $workModeValue  modeType = $modeType"
        )
        // isWorkModeType maps 1 to the record list, 2 to the photo list and 3 to the time-lapse
        // list; any other result throws RuntimeException.
        when (modeType) {
            1 -> {
                // Selection is cleared across the whole list first, so afterwards only entries
                // whose key equals the cached value are selected.
                SupportWorkModeHelper.recordSubworkmodeList.forEach {
                    it.selected = false
                }
                SupportWorkModeHelper.recordSubworkmodeList.forEach {
                    if (it.subworkmode_key == workModeValue) {
                        it.selected = true
                    }
                    val valueMap = mutableMapOf<String, String>()
                    //将数据更新进列表
                    val resolution = getCurrentVideoSize(it.subworkmode_key, "")
                    valueMap["Resolution"] = resolution
                    it.aliveValueMap = valueMap
                }
                // The helper's shared list is returned itself, mutated in place, so every holder
                // sees the same selected flags and value maps.
                return SupportWorkModeHelper.recordSubworkmodeList
            }
            2 -> {
                val dataOriginPhotoSubWorkMode = SupportWorkModeHelper.photoSubworkmodeList
                dataOriginPhotoSubWorkMode.forEach {
                    it.selected = false
                }
                Log.i(
                        TAG,
                        "dataOriginPhotoSubWorkMode = ${dataOriginPhotoSubWorkMode}"
                )
                dataOriginPhotoSubWorkMode.forEach {
                    if (it.subworkmode_key == workModeValue) {
                        it.selected = true
                    }
                    val valueMap = mutableMapOf<String, String>()
                    //将数据更新进列表
                    val currentImageSize =
                        getCurrentImageSize(it.subworkmode_key, "")
                    valueMap["Image Quality"] = currentImageSize
                    it.aliveValueMap = valueMap
                }
                Log.i(TAG, "photoSubWorkModeList = ${dataOriginPhotoSubWorkMode}")
                return dataOriginPhotoSubWorkMode
            }
            3 -> {
                SupportWorkModeHelper.timeLapseSubworkmodeList.forEach {
                    it.selected = false
                }
                SupportWorkModeHelper.timeLapseSubworkmodeList.forEach {
                    if (it.subworkmode_key == workModeValue) {
                        it.selected = true
                    }
                    val valueMap = mutableMapOf<String, String>()
                    //将数据更新进列表
                    val resolution = getCurrentVideoSize(it.subworkmode_key, "")
                    valueMap["Resolution"] = resolution
                    it.aliveValueMap = valueMap
                }
                return SupportWorkModeHelper.timeLapseSubworkmodeList
            }
            else -> {
                throw RuntimeException("getWorkModeSupportSubModeMenu @workModeValue=$workModeValue 没有判断出属于什么MainWorkMode")
            }
        }
    }

    override suspend fun setSubMode(
            currentWorkModeKey: String,
            subWorkMode: Subworkmode
    ): ApiResultResponse {
        // A sub-mode change is sent as a plain setWorkMode with the sub-mode's key, and
        // setWorkMode then finds that key in the sub-mode lists; currentWorkModeKey is not used.
        val op = setWorkMode(subWorkMode.subworkmode_key)
        return op
    }

    /**
     * 获取当前模式下 快捷菜单项
     */
    override suspend fun getOpticalShortcutMenuEntry(
            workmodeKey: String,
            subModeKey: String
    ): List<OpticalMemuItem> {
        // Under the old CGI an empty list is returned without any request.
        if (!HisConnect.supportNewCGI) return listOf<OpticalMemuItem>()
        SupportWorkModeHelper.isWorkModeType(workmodeKey)
        // OpticalHelper builds the shortcut menu from workmodeKey only; subModeKey is not passed
        // on.
        return com.obtafen.hisicore.component.OpticalHelper.getOpticalShortcutMenuEntry(workmodeKey)
    }


    /**
     * 在获取显示总菜单时调用，若菜单缓存已有值则不再请求，若没有则执行请求
     */
    suspend fun getWorkModeSupportMenu() {
        // Does nothing until the first-level mode list has been loaded.
        if (SupportWorkModeHelper.supportWorkModeOriginVariantList.isEmpty()) return//一级数据未获取到
        if (HisConnect.supportNewCGI) {
            //主要是二级菜单缓存
            //先判断二级菜单缓存中是否已经有值
            if (SupportWorkModeHelper.workModePrimaryMenuVariant.isNotEmpty() && workModePrimaryMenuSupportParams.isNotEmpty() && workModePrimaryMenuActiveValue.isNotEmpty()) {
                return
            } else {
                //请求 二级菜单 总结构 v= 参数列表 a= 当前值
                requestNewCGIPrimaryMenuSupportByMultiSubprocess()
            }
        } else {
            // The old CGI path always re-requests; there is no cache check here.
            return requestWorkModeMenuParamsOldCGI()
        }
    }

    /**
     * 获取当前的曝光分辨率
     */
    override suspend fun getResolution(workmodeKey: String, subModeKey: String): String {
        // A pure cache lookup with no network call. For a mode key K, the new CGI reads
        // "K@_@Resolution" and the old CGI reads "K@_@0". A missing entry throws RuntimeException,
        // so this must follow getWorkModeSupportMenu; subModeKey is unused.
        val attr0ValMap =
            when {
                HisConnect.supportNewCGI -> {
                    //Resolution
                    val key = "${workmodeKey}@_@Resolution"
                    val value = workModePrimaryMenuActiveValue[key]
                            ?: throw RuntimeException("获取当前模式下的分辨率值Resolution为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的分辨率值=${value}")
                    value
                }
                else -> {
                    val key = "${workmodeKey}@_@0"
                    val value = workModePrimaryMenuActiveValue[key]
                            ?: throw RuntimeException("获取当前模式下的分辨率值 getResolution 为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的分辨率值=${value}")
                    value
                }
            }
        return attr0ValMap
    }

    /**
     * 获取当前的拍照画质
     */
    override suspend fun getCurrentImageSize(photoWorkmodeKey: String, subModeKey: String): String {
        // Uses exactly the same keys as getResolution, so for a given mode the image size and the
        // resolution are the same cached string.
        val attr0ValMap =
            when {
                HisConnect.supportNewCGI -> {
                    //Resolution
                    val key = "${photoWorkmodeKey}@_@Resolution"
                    val value = workModePrimaryMenuActiveValue[key]
                            ?: throw RuntimeException("获取当前模式下的分辨率值 getResolution 为空")
                    Log.i(TAG, "获取当前模式${photoWorkmodeKey}下的分辨率值=${value}")
                    value
                }
                else -> {
                    val key = "${photoWorkmodeKey}@_@0"
                    val value = workModePrimaryMenuActiveValue[key]
                            ?: throw RuntimeException("获取当前模式下的分辨率值 getResolution 为空")
                    Log.i(TAG, "获取当前模式${photoWorkmodeKey}下的分辨率值=${value}")
                    value
                }
            }
        return attr0ValMap
    }

    /**
     * 获取当前的录制画质(分辨率)
     */
    override suspend fun getCurrentVideoSize(videoWorkmodeKey: String, subModeKey: String): String {
        // The video size is the resolution entry, with the same exceptions when it is missing.
        return this.getResolution(videoWorkmodeKey, subModeKey)
    }

    /**
     * 获取剩余空间可录制的时间
     */
    override suspend fun getRecordingFreeRemainTime(workmodeKey: String, subModeKey: String): Long {
        // Returns a fixed -1 for any input, without asking the camera.
        return -1
    }

    /**
     * 获取剩余空间可拍照的张数
     */
    override suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String): Long {
        // Returns a fixed -1 for any input, without asking the camera.
        return -1
    }

    /**
     * 获取已录制时间
     */
    override suspend fun getRecordingTime(workmodeKey: String, subModeKey: String): Long {
        // Returns a fixed 0 for any input, without asking the camera.
        return 0
    }

    /**
     * 获取当前DataStamp
     */
    override suspend fun getCurrentDateStamp(): String {
        // The old CGI has no Data Stamp setting, so callers must check supportNewCGI before
        // calling.
        if (!HisConnect.supportNewCGI) {
            throw RuntimeException("old cgi不支持获取Data Stamp，请确保在old cgi下不调用该方法")
        }
        // The key is built from the cached sub-mode value, not the main mode, so it needs a
        // setWorkMode whose key matched one of the sub-mode lists.
        val subWorkModeValue = curAliveSubWorkModeValue
        val key = "${subWorkModeValue}@_@Data Stamp"
        val value = workModePrimaryMenuActiveValue[key]
                ?: throw RuntimeException("获取当前模式下的Data Stamp值为空")
        Log.i(TAG, "获取当前模式${subWorkModeValue}下的Data Stamp值=${value}")
        return value
    }

    /**
     * 获取当前光源频率
     */
    override suspend fun getCurrentLightFrequency(): String {
        if (!HisConnect.supportNewCGI) {
            throw RuntimeException("old cgi不支持获取光源频率设置")
        }
        val hostPrefix = requireNotNull(HisConnect.baseUrl)


        // Results are cached after the first success; a non-empty current value together with a
        // non-empty option list means no request is made.
        if (supportLightFrequencyAliveValue.length > 0 && supportLightFrequencyParams.isNotEmpty()) {
            return supportLightFrequencyAliveValue
        }

        // Asks for the single "Light Frequency" item of the System menu through
        // getsecondmenuitem.cgi.
        val requestRouter = "${hostPrefix}" + "getsecondmenuitem.cgi" + "?-workmode=System" + "&-name=Light Frequency"
        Log.i(TAG, "getsecondmenuitem requestRouter = $requestRouter")
        val hisResponse = HisConnect.httpProtocol
            .getAsync(
                requestRouter,
                HisConnect.convert
            ).await() as HisResponse
        val strResponse: String
        // On a non-zero code or an empty body the empty string is returned and the cache stays
        // empty, so the next call requests again.
        if (hisResponse.code != 0) {
            strResponse = ""
            return strResponse
        }
        strResponse = hisResponse.content
        if (strResponse.length == 0) {
            return ""
        }
        val keyMap = HashMap<String, String>()
        // getKeyValueMap fills keyMap from the body; "item" holds the comma-separated options and
        // "value" holds the current one.
        Hi3559NetStringParser.getKeyValueMap(strResponse, keyMap)
        if (keyMap.isEmpty()) return ""
        //获取到该模式的二级菜单真实的列表 以及当前值
        val xKey = "item"
        val aKey = "value"
        val v = keyMap[xKey] ?: return ""
        val a = keyMap[aKey] ?: return ""
        if (v.isEmpty() || a.isEmpty()) return ""
        val g = v.split(",") ?: return ""//获取真实列表

        if (g.isEmpty()) return ""
        // For example, item "50Hz,60Hz" with value "50Hz" adds both options and caches "50Hz". The
        // options are appended, and they are only fetched while the cache check above fails.
        supportLightFrequencyParams.addAll(g)
        supportLightFrequencyAliveValue = a

        return supportLightFrequencyAliveValue
    }

    /**
     * 获取当前ISO
     */
    override suspend fun getCurrentISO(workmodeKey: String, subModeKey: String): String {
        // Reads "<mode>@_@ISO" from the cache under the new CGI; the old CGI always throws.
        val attr0ValMap =
            when {
                HisConnect.supportNewCGI -> {
                    val key = "${workmodeKey}@_@ISO"
                    val value = workModePrimaryMenuActiveValue[key]
                            ?: throw RuntimeException("获取当前模式下ISO值为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的ISO值=${value}")
                    value
                }
                else -> {
                    throw RuntimeException("old cgi不支持获取ISO，请确保在old cgi下不调用该方法")
                }
            }
        return attr0ValMap
    }

    /**
     * 获取当前EV(有些模式支持双ev)
     */
    override suspend fun getCurrentEV(workmodeKey: String, subModeKey: String): String {
        // Tries "Exposure Compensation" first and then "Exposure"; if both exist, the first one's
        // value is returned. Neither present, or the old CGI, throws RuntimeException.
        val attr0ValMap =
            when {
                HisConnect.supportNewCGI -> {
                    val evKey1 = "${workmodeKey}@_@Exposure Compensation"
                    val evKey2 = "${workmodeKey}@_@Exposure"
                    if (workModePrimaryMenuActiveValue.containsKey(evKey1)) {
                        //有key1
                        val value =
                            workModePrimaryMenuActiveValue[evKey1] ?: throw RuntimeException(
                                    "包含evKey1却取不到值"
                            )
                        value
                    } else if (workModePrimaryMenuActiveValue.containsKey(evKey2)) {
                        //有key2
                        val value =
                            workModePrimaryMenuActiveValue[evKey2] ?: throw RuntimeException(
                                    "包含evKey2却取不到值"
                            )
                        value
                    } else {
                        throw RuntimeException("获取当前模式下Exposure Compensation evKey1 evKey2都没发现")
                    }
                }
                else -> {
                    throw RuntimeException("old cgi不支持获取Exposure Compensation，请确保在old cgi下不调用该方法")
                }
            }
        return attr0ValMap
    }

    /**
     * 获取当前SceneEffect
     */
    override suspend fun getCurrentSceneEffect(workmodeKey: String, subModeKey: String): String {
        // The new CGI reads the "Scene" key; the old CGI reads index 2 of the mode's menu.
        val attr0ValMap =
            when {
                HisConnect.supportNewCGI -> {
                    val key = "${workmodeKey}@_@Scene"
                    val value = workModePrimaryMenuActiveValue[key]
                            ?: throw RuntimeException("获取当前模式下scene值为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的scene值=${value}")
                    value
                }
                else -> {
                    val key = "${workmodeKey}@_@2"
                    val value = workModePrimaryMenuActiveValue[key]
                            ?: throw RuntimeException("获取当前模式下scene值为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的scene值=${value}")
                    value
                }
            }
        return attr0ValMap
    }

    /**
     * 获取当前Awb
     */
    override suspend fun getCurrentAWB(workmodeKey: String, subModeKey: String): String {
        // Reads "<mode>@_@AWB" under the new CGI; the old CGI always throws.
        val attr0ValMap =
            when {
                HisConnect.supportNewCGI -> {
                    val key = "${workmodeKey}@_@AWB"
                    val value = workModePrimaryMenuActiveValue[key]
                            ?: throw RuntimeException("获取当前模式下Exposure Compensation值为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的Exposure Compensation值=${value}")
                    value
                }
                else -> {
                    throw RuntimeException("old cgi不支持获取AWB，请确保在old cgi下不调用该方法")
                }
            }
        return attr0ValMap
    }

    /**
     * 获取当前Burst Number
     */
    override suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String {
        // The new CGI tries "Burst Number" and then "Burst"; the old CGI reads index 1. A missing
        // key throws RuntimeException.
        val attr0ValMap =
            when {
                HisConnect.supportNewCGI -> {
                    val evKey1 = "${workmodeKey}@_@Burst Number"
                    val evKey2 = "${workmodeKey}@_@Burst"
                    if (workModePrimaryMenuActiveValue.containsKey(evKey1)) {
                        //有key1
                        val value =
                            workModePrimaryMenuActiveValue[evKey1] ?: throw RuntimeException(
                                    "包含evKey1却取不到值"
                            )
                        value
                    } else if (workModePrimaryMenuActiveValue.containsKey(evKey2)) {
                        //有key2
                        val value =
                            workModePrimaryMenuActiveValue[evKey2] ?: throw RuntimeException(
                                    "包含evKey2却取不到值"
                            )
                        value
                    } else {
                        throw RuntimeException("获取当前模式下Burst Number evKey1 evKey2都没发现")
                    }
                }
                else -> {
                    val key = "${workmodeKey}@_@1"
                    val value = workModePrimaryMenuActiveValue[key]
                            ?: throw RuntimeException("获取当前模式下Burst Number值为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的Burst Number值=${value}")
                    value
                }
            }
        return attr0ValMap
    }

    /**
     * 获取当前time lapse 间隔
     */
    override suspend fun getCurrentTimeLapseInterval(workmodeKey: String, subModeKey: String): Int {
        // The cached string is converted with toInt(), so "5" gives 5 while a value such as "5s"
        // throws NumberFormatException. The old CGI reads index 1.
        val attr0ValMap =
            when {
                HisConnect.supportNewCGI -> {
                    val key = "${workmodeKey}@_@TimeLapse"
                    val value =
                        workModePrimaryMenuActiveValue[key]
                                ?: throw RuntimeException("获取当前模式下-> TimeLapse 值为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的 TimeLapse 值=${value}")
                    value.toInt()
                }
                else -> {
                    val key = "${workmodeKey}@_@1"
                    val value =
                        workModePrimaryMenuActiveValue[key]
                                ?: throw RuntimeException("获取当前模式下-> ${1} 值为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的 ${1} 值=${value}")
                    value.toInt()
                }
            }
        return attr0ValMap
    }

    /**
     * 获取当前time lapse 时长
     */
    override suspend fun getCurrentTimeLapseDuration(workmodeKey: String, subModeKey: String): String {
        // Always throws, whatever the CGI version or arguments.
        throw RuntimeException("海思方案不支持获取延时摄影时长-")
    }

    /**
     * 获取当前 capture delay
     */
    override suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String {
        // The new CGI reads "Self-Timer". The old CGI reads index 1, the same key as burst number
        // and time-lapse interval, so under the old CGI all three return the same stored value for
        // a given mode.
        val attr0ValMap =
            when {
                HisConnect.supportNewCGI -> {
                    val key = "${workmodeKey}@_@Self-Timer"
                    val value =
                        workModePrimaryMenuActiveValue[key]
                                ?: throw RuntimeException("获取当前模式下-> Self-Timer 值为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的 Self-Timer 值=${value}")
                    value
                }
                else -> {
                    val key = "${workmodeKey}@_@1"
                    val value =
                        workModePrimaryMenuActiveValue[key]
                                ?: throw RuntimeException("获取当前模式下-> ${1} 值为空")
                    Log.i(TAG, "获取当前模式${workmodeKey}下的 ${1} 值=${value}")
                    value
                }
            }
        return attr0ValMap
    }

    /**
     * Parse target for getallinfo.cgi on the old CGI; getActiveWorkMode reads only mode.
     */
    private class SystemWorkModeStatusBean {
        var event: String? = null
        var mode: String? = null
        var state: String? = null
        var pasttime: String? = null
    }

    /**
     * Parse target for getcurallinfo.cgi on the new CGI; getActiveWorkMode reads mode and
     * pasttime.
     */
    private class CurWorkmode {
        val event: String? = null
        val mode: String? = null
        val state: String? = null
        val pasttime: String? = null
    }

}
