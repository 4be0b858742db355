/*
 * Talks to one camera over a request/response control channel and reads its files over HTTP on
 * port 8082. Each request is queued with its id and a CompletableDeferred in listRequest.
 * handleRPToolCallback then completes the matching entry, or handles the push as a device state
 * update. Device pushes and query responses keep the cached state (card, work mode, timers, auto
 * capture flag) up to date, and callers read it. Media listing downloads a database file to the
 * cache directory, then builds URLs against the same host. releaseDevice must run last: it
 * detaches the callback and completes every pending request so no caller stays suspended.
 */
package com.obtafen.allwinner.core

import android.widget.Toast
import m.mifan.acase.allwinner.TimeOutCall
import com.obtafen.allwinner.data.AMediaFilesDB
import com.obtafen.allwinner.data.Response
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.cameraHost
import com.obtafen.chipCorefactory.component.BaseProtocol
import com.obtafen.chipCorefactory.model.MediaInfo
import com.rp.api.IOCtrlMessage
import com.rp.api.IOCtrlReturnMsg
import com.rp.api.Packet
import com.rp.api.RPDevice
import com.rp.api.RPIOCtrlDefs
import com.rp.api.RPToolUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class AllwProtocol constructor(
    private val ip: String
) : BaseProtocol(), RPToolUtil.RPToolCallbackListener {
    companion object {
        val instance by lazy { createInstance() }

        @JvmName("instanceOf")
        fun getInstance() = instance

        /** The camera sits at 192.168.10.1 on its own WiFi; the camera host setting can point elsewhere. */
        private fun createInstance() = AllwProtocol(cameraHost("192.168.10.1"))
    }

    /**
     * Set only by a 12289 callback. connect clears it just before sending its connect request.
     */
    private var isConnect: Boolean = false

    var event: Event? = null

    /**是否有SD卡*/
    var hasSdcard: Boolean = false
        private set

    /**
     * Holds -1 until the first countdown push after capture resets it, so only the first countdown
     * value of each capture is kept.
     */
    var timerValue: Int = -1
    var recTimeValue: Int = -1
    var autoCaptureWorking: Boolean = false
        private set
    /**
     * Every HTTP URL is built from this value, and formatFileName strips it to get back a device
     * path.
     */
    private val host: String = "http://$ip:8082"

    private val rpTools = RPToolUtil.getInstance()
    /**
     * The payload byte size sent with every value message built by sendMessage(id, value).
     */
    private val cmdPackSize = RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()
    /**
     * Pending requests in send order. When two entries share an id, dispatchResponse completes the
     * older one first.
     */
    internal val listRequest = mutableListOf<Pair<Int, CompletableDeferred<IOCtrlReturnMsg>>>()
    /**
     * On expiry the timer calls timeCall with the id it was posted for, which fails every pending
     * request with that id.
     */
    private val timeOutCall: TimeOutCall = TimeOutCall(object : TimeOutCall.Event {
        override fun onTimeOut(id: Int) {
            timeCall(id)
        }
    })

    //XML Settings 检查列表
    var settingLists = mapOf<Int, List<ASettingsParser.Setting>>()
    private var cacheDir = ""

    /**
     * Runs before any request. externalCacheDir!! throws if the app has no external cache
     * directory, so construction fails in that case.
     */
    init {
        rpTools.initApp(ChipCoreModuleContext.appContext.applicationContext)
        rpTools.initTool()
        rpTools.setCallbackListener(this)
        cacheDir = ChipCoreModuleContext.appContext.applicationContext.externalCacheDir!!.absolutePath
    }

    /**
     * -1 until getWorkState or a successful setWorkMode records a mode. processDvState reads it to
     * decide the auto capture flag.
     */
    private var curWorkMode = -1

    private val mediaDB by lazy(LazyThreadSafetyMode.NONE) {
        AMediaFilesDB()
    }

    /**
     * Two waits happen in order: a search that must return a non-empty uid, then a connect
     * request. After that the device record is set whatever the connect outcome, and the result
     * depends only on the uid being found.
     */
    suspend fun connect(): Boolean {
        // releaseDevice shut the tool and detached the callback: a later connect takes them up again.
        rpTools.initTool()
        rpTools.setCallbackListener(this)
        // No timeout is set, so this suspends until a callback of type 12322 arrives (12322 - 1 =
        // 12321) or all requests are cancelled.
        val searchResponse = async(12321) {
            log("正在搜索设备...sendSearchDevice()")
            rpTools.sendSearchDevice()
        }
        log("搜索设备完成，返回数据searchResponse：$searchResponse")
        val uid = searchResponse.uid
        if (uid.isEmpty()) {
            log("没有搜索到设备UID")
            return false
        }
        // Cleared before sending so that only a 12289 callback for this attempt can set it true.
        isConnect = false;
        // A callback of 12289 (minus 1) or 12290 (minus 2) completes request 12288. Only 12289
        // also sets isConnect.
        async(12288) {
            log("开始连接设备（阻塞）...")
            //这里阻塞
            rpTools.sendConnectDevice(uid, "12345")
        }
        if (!isConnect) {
            log("连接设备失败")
        }
        log("连接设备isConnect" + isConnect)
        rpTools.device = RPDevice(uid, "12345", 0, ip, -1)
        log("over connect")
        return uid.isNotEmpty()
    }

    /**
     * Response types are mapped back to request ids before matching. For example, a 1637 reply
     * completes a pending 1636 request, and 12290 maps to 12288.
     */
    override fun handleRPToolCallback(msg: IOCtrlReturnMsg) {
        log("handleRPToolCallback:${msg.ioctrlType}")
        log("allw回调数据handleRPToolCallback:$msg")
        if (msg.ioctrlType == 12289) {
            isConnect = true
        }
        // 1638 为设备状态推送，其余为请求的响应
        if (msg.ioctrlType == 1638) {
            processDvState(msg)
        } else {
            // 响应类型减去偏移得到请求类型
            val adjustId = if (msg.ioctrlType == 12290) 2 else 1
            dispatchResponse(msg.ioctrlType - adjustId, msg)
        }
    }

    private fun posEvent(event: Int, value: Int = 0) {
        this.event?.onEvent(event, value)
    }


    /**
     * Updates the cached state from a pushed status and forwards countdown and record time values
     * to the listener as events 1 and 2.
     */
    private fun processDvState(msg: IOCtrlReturnMsg) {
        val stateResp = RPIOCtrlDefs.AW_V5TP_DevStateRESP(msg.data)
        log("===================processDvState:${stateResp.state}")
        when (stateResp.state) {
            0 -> hasSdcard = true// 插卡
            1 -> hasSdcard = false// 拔卡
            // The flag is cleared only when the cached mode is 4 or 7. In any other mode this
            // state changes nothing.
            4 -> if (curWorkMode == 4 || curWorkMode == 7) {
                autoCaptureWorking = false;
            }

            5 -> recTimeValue = 0;//开始录像
            6 -> {// 录像时间更新
                recTimeValue = stateResp.value
                posEvent(2, stateResp.value)
                log("录像时间更新==================" + stateResp.value)
            }

            8 -> {// 拍照倒计时提示
                posEvent(1, stateResp.value)
                if (timerValue == -1) {
                    timerValue = stateResp.value
                }
                // Auto capture is marked running only from a countdown push in mode 5. It is
                // cleared by state 4, getWorkState or nothing else.
                if (curWorkMode == 5 && !autoCaptureWorking) {
                    autoCaptureWorking = true
                }
                log("拍照倒计时更新==================" + stateResp.value)
                log("====curWorkMode=" + curWorkMode + " , autoCaptureWorking=" + autoCaptureWorking)
            }
        }
    }


    /**
     * 释放连接 断开与设备的连接
     */
    override suspend fun releaseDevice() {
        // The callback is detached first so that no response gets dispatched while the tool shuts
        // down. Any exception is printed and swallowed.
        try {
            rpTools.setCallbackListener(null)
            rpTools.sendDisConnectDevice()
            rpTools.deinitTool()
            timeOutCall.release()
            cancelAllRequest()
            log("release")
        }catch (e:Exception){
            e.printStackTrace()
        }

    }


    private fun toResponse(msg: IOCtrlReturnMsg): Response {
        return Response(msg.data)
    }

    /**
     * Completes every waiting deferred with an empty message, so suspended callers resume instead
     * of hanging, then empties the list.
     */
    private fun cancelAllRequest() {
        val cancelMsg = IOCtrlReturnMsg(0, null, 0, null, 0)
        listRequest.toList().forEach {
            it.second.complete(cancelMsg)
        }
        listRequest.clear()
    }


    /**
     * Replies with no pending request of that id are dropped without effect.
     */
    private fun dispatchResponse(id: Int, msg: IOCtrlReturnMsg) {
        listRequest.firstOrNull { it.first == id }?.let {
            listRequest.remove(it)
            it.second.complete(msg)
        }
    }

    /**
     * Registers the request before block sends it, so a reply that arrives during the send still
     * finds its entry. It then suspends until the entry is completed by a reply, a timeout or
     * cancellation.
     */
    private suspend inline fun async(id: Int, timeoutSet: Boolean = false, block: () -> Unit): Response {
        val deferred = CompletableDeferred<IOCtrlReturnMsg>()
        val request = id to deferred
        // Whatever completes the deferred also removes the entry. A second removal after
        // dispatchResponse or timeCall has no effect.
        deferred.invokeOnCompletion {
            listRequest.remove(request)
        }
        listRequest.add(request)
        block()
        // The 6000 ms timer starts only after the send, and it is removed once a result arrives.
        if (timeoutSet) {
            timeOutCall.post(id, 6000L)
        }
        val response = toResponse(deferred.await())
        if (timeoutSet) {
            timeOutCall.remove(id)
        }
        return response
    }

    fun log(string: String) {
        print(string)
    }

    /**
     * Matching entries are removed through the iterator before completion, so the list stays
     * consistent while it is walked. A toast is shown once per timed-out entry.
     */
    private fun timeCall(id: Int) {
        log("timeCall:id=" + id)
        val iterator = listRequest.iterator()
        val cancelMsg = IOCtrlReturnMsg(0, null, 0, null, 0)
        while (iterator.hasNext()) {
            val current = iterator.next()
            if (current.first == id) {
                Toast.makeText(ChipCoreModuleContext.appContext.applicationContext, "The response times out. Please restart", Toast.LENGTH_SHORT).show()
                log("响应超时(id = $id)")
                iterator.remove()
                current.second.complete(cancelMsg)
            }
        }
    }

    private suspend fun sendMessage(id: Int, value: Int = -1, timeoutSet: Boolean = false): Response {
        val result = async(id, timeoutSet) {
            // A value of -1 means no payload, so -1 itself can never be sent as a command value.
            val msg = if (value == -1) {
                IOCtrlMessage(0, id, null, 0)
            } else {
                IOCtrlMessage(0, id, RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(value), cmdPackSize)
            }
            log("sendMessage:start:$id")
            rpTools.sendIOCtrlMsg(msg)
        }
        log("sendMessage:end:$id response:$result")
        return result
    }

    private suspend fun sendMessage(id: Int, data: ByteArray?, size: Int): Response {
        return async(id) {
            val msg = IOCtrlMessage(0, id, data, size)
            log("sendMessage:" + msg.toString())
            rpTools.sendIOCtrlMsg(msg)
        }
    }


    /**
     * Mode, value and key bytes are packed into one payload sent as request 1615, and the method
     * waits for its reply without a timeout.
     */
    suspend fun setParameterValue(mode: Int, key: String, value: Int): Response {
        log("setParameterValue:param:mode=$mode , key=$key , value=$value")
        val result = async(1615) {
            val cmdData = RPIOCtrlDefs.AW_V5TP_SetModeParam_cmd.combindContent(mode, value, key.toByteArray());
            val msg = IOCtrlMessage(0, 1615, cmdData, 76)
            log("setParameterValue:$msg")
            rpTools.sendIOCtrlMsg(msg)
        }
        log("setParameterValue:result=$result")
        return result
    }


    /**
     * Returns an empty map when the mode string is not an integer or the reply carries no data.
     */
    suspend fun getParameterValueList(mode: String, timeoutSet: Boolean = false): Map<Int, String> {
        val modeInt = mode.toIntOrNull() ?: return emptyMap()
        val response = async(1617, timeoutSet) {
            val cmdData = RPIOCtrlDefs.AW_V5TP_GetModeCfgData_cmd.combindContent(modeInt)
            val msg = IOCtrlMessage(0, 1617, cmdData, RPIOCtrlDefs.AW_V5TP_GetModeCfgData_cmd.getTotalSize())
            rpTools.sendIOCtrlMsg(msg)
        }

        if (response.data == null) {
            return emptyMap()
        }

        val map = mutableMapOf<Int, String>()
        RPIOCtrlDefs.AW_V5TP_ModeCfgDataResp(response.data).apply {
            // 每项 8 字节：值在偏移 0，键在偏移 4
            for (i in 0 until count) {
                // For item i = 2 the value is read from bytes 16-17 and the key from bytes 20-21,
                // both little-endian. A repeated key keeps the last value.
                val value = Packet.byteArrayToShort_Little(items, i * 8).toString()
                val key = Packet.byteArrayToShort_Little(items, i * 8 + 4)
                map[key] = value
            }
        }
        return map
    }


    /**
     * Reads only the mode. Unlike getWorkState, it updates no cached state.
     */
    suspend fun getWorkMode(): Int {
        val response = sendMessage(1636)
        val resp = RPIOCtrlDefs.AW_V5TP_NowModeStatusResp(response.data)
        log("workState:" + resp.work_state)
        return resp.mode
    }

    suspend fun getWorkState(timeoutSet: Boolean = false): RPIOCtrlDefs.AW_V5TP_NowModeStatusResp {
        val response = sendMessage(1636, timeoutSet = timeoutSet).data
        return RPIOCtrlDefs.AW_V5TP_NowModeStatusResp(response).also {
            // Besides returning the status, it refreshes the cached card flag (sdcard_state 0
            // means a card is present), the cached mode, and clears the auto capture flag.
            hasSdcard = it.sdcard_state == 0
            curWorkMode = it.mode
            autoCaptureWorking = false
        }
        /* work_state  1=正在工作
         * sdcard_state  0=正常
         * mode  当前的模式
         */
    }


    /**
     * While auto capture is flagged, capture is sent before the mode change. The cached mode
     * changes only when the device reports success.
     */
    suspend fun setWorkMode(mode: Int): Response {
        if (autoCaptureWorking) {
            capture(false, curWorkMode)
        }
        return sendMessage(1613, mode).also {
            if (it.success) {
                curWorkMode = mode
            }
        }
    }

    suspend fun formatSDCard(): Response = sendMessage(1605, 1)

    suspend fun reset(): Response = sendMessage(1808, 1)

    suspend fun record(work: Boolean): Response {
        // work = true sends 0 and work = false sends 1. The same mapping is used for capture,
        // where 1 ends the action.
        return sendMessage(1634, if (!work) 1 else 0).also {
            log("record:response:" + it)
        }
    }

    /**
     * The record command is sent even if the mode change fails. That failure is only visible as a
     * missing log line.
     */
    suspend fun recordMode(work: Boolean, workmodeKey: Int): Response {
        val response = setWorkMode(workmodeKey)
        if (response.success){
            log("setWorkMode success")
        }
        return record(work)
    }

    /**
     * Resets timerValue so that countdown pushes during this capture can set it again.
     */
    suspend fun capture(work: Boolean, mode: Int): Response {
        timerValue = -1
        var result = sendMessage(1632, if (!work) 1 else 0)
        // cmd传1表示结束执行
        if (result.success && mode == 7) {
            // The 300 ms pause lets countdown pushes arrive. The first one is then returned in
            // result.value, or -1 if none arrived.
            delay(300)
            result.value = timerValue
        }
        // Only when stopping in mode 5: the work state is checked once, and the stop command is
        // sent once more if the device still reports work_state 1.
        if (!work && result.success && mode == 5) {
            /* 结束拍照后检查设备是否仍在工作，仍在工作则再次发送结束指令 */
            delay(200)
            val state = getWorkState()
            if (state.work_state == 1) {
                log("===自动拍照停止指令 返回成功，但机器实际上还是工作状态，所以为了保险，做一下检查:还是工作中...")
                result = sendMessage(1632, 1)
            }

        }
        println("============timerValue:$timerValue")
        return result
    }

    suspend fun deleteMediaFile(fileName: String): Response {
        val name = formatFileName(fileName)
        log("deleteMediaFile start:" + fileName)
        val cmdData = RPIOCtrlDefs.AW_cdr_handle_file.combindContent(name.toByteArray())
        val response = sendMessage(1828, cmdData, 256)
        log("deleteMediaFile end:" + response)
        return response
    }

    fun deleteMediaFile2(fileName: String) {
        val name = formatFileName(fileName)
        log("删除：" + name)
        val cmdData = RPIOCtrlDefs.AW_cdr_handle_file.combindContent(name.toByteArray())
        val msg = IOCtrlMessage(0, 1828, cmdData, 256)
        rpTools.sendIOCtrlMsg(msg)
    }

    private fun formatFileName(fileName: String): String {
        return if (fileName.startsWith("http")) {
            fileName.replace(host, "")
        } else {
            fileName
        }
    }

    /**
     * Runs on the IO dispatcher because the database is downloaded and read synchronously. It
     * returns an empty list when the download fails.
     */
    suspend fun getMediaFiles(page: Int = 0, pageSize: Int = 20): List<MediaInfo> {
        return withContext(Dispatchers.IO) {
            readMediaDB()?.let {
                mediaDB.open(it, pageSize) // 读取多少条
                mediaDB.getMediaFiles(page).apply {
                    val now = System.currentTimeMillis()
                    forEach {
                        if (it.type == 1) {
                            // The thumbnail request is sent with the raw device path before the
                            // host prefix is added, and no reply is awaited.
                            requestThum(it.path)
                        }
                        it.path = host + it.path
                        it.source = it.path
                        it.cover_url = replaceSuffix(it.source) + ".thm?t=" + now
                        it.thumb_url = it.path
                        it.name = it.path.substringAfterLast("/")
                    }
                    log("getMediaFiles:" + joinToString())
                }
            } ?: emptyList<MediaInfo>()
        }
    }

    private fun requestThum(path: String) {
        val cmdData = RPIOCtrlDefs.AW_V5TP_GET_PICTURE_THUMB.combindContent(path.toByteArray())
        val msg = IOCtrlMessage(0, 1841, cmdData, RPIOCtrlDefs.AW_V5TP_GET_PICTURE_THUMB.getTotalSize())
        rpTools.sendIOCtrlMsg(msg)
    }


    /**
     * Cuts at the last dot anywhere in the string, including dots in the host. A string with no
     * dot is returned whole.
     */
    private fun replaceSuffix(str: String): String {
        val index = str.lastIndexOf(".")
        if (index != -1) {
            return str.substring(0, index)
        }
        return str
    }

    /**
     * 从设备获得数据库到缓存目录
     */
    private fun readMediaDB(): String? {
        // Each call overwrites media.db in the cache directory. It returns the file path on
        // success, and null for a non-success status or an exception while copying.
        val url = host + "/tmp/data/.data/sqlite/sunxi.db"
        val request = Request.Builder()
                .url(url)
                .build()
        val response = try {
            OkHttpClient().newCall(request).execute()
        } catch (e: Exception) {
            return null
        }
        val file = File(cacheDir,"media.db")
        if ( response.isSuccessful){
            var ins :InputStream? = null
            var outs : OutputStream? = null
            try {
                ins = response.body()!!.byteStream()
                val buf = ByteArray(1024)
                var numBytesRead = ins.read(buf)
                outs = FileOutputStream(file)
                // read returns -1 at end of stream, which ends the loop.
                while (numBytesRead > 0) {
                    outs.write(buf, 0,numBytesRead )
                    numBytesRead = ins.read(buf)
                }
                return file.absolutePath
            } catch (e : Exception ) {
                return null
            } finally {
                ins?.close()
                outs?.close()
            }
        }
        response.close()
        return null
    }

    /**
     * 加载设置的key
     */
    suspend fun loadSettingsXml(areaCode: String): Map<Int, List<ASettingsParser.Setting>> {
        // 国家代码 zh 对应语言包 CN
        val vareaCode = if (areaCode == "zh") "cn" else areaCode
        val keyUrl = host + "/usr/share/minigui/res/lang/setting_keys.xml"
        // For example, "zh" becomes "cn" and loads "zh-CN.xml", while "en" loads "zh-EN.xml", the
        // same file used for colors. The result is also stored in settingLists.
        val labelUrl = host + "/usr/share/minigui/res/lang/zh-" + vareaCode.uppercase(Locale.getDefault()) + ".xml"
        val colorUrl = host + "/usr/share/minigui/res/lang/zh-EN.xml"
        settingLists = ASettingsParser().parseForUrl(keyUrl, labelUrl, colorUrl)
        return settingLists
    }

    @OptIn(ExperimentalStdlibApi::class)
    suspend fun loadSettingListForXml(areaCode: String): Pair<Map<Int, String>, Map<Int, List<ASettingsParser.Setting>>> {
        // Builds the same three URLs as loadSettingsXml but parses them on the IO dispatcher and
        // does not store the result.
        val vareaCode = if (areaCode == "zh") "cn" else areaCode
        val keyUrl = host + "/usr/share/minigui/res/lang/setting_keys.xml"
        val labelUrl = host + "/usr/share/minigui/res/lang/zh-" + vareaCode.uppercase(Locale.getDefault()) + ".xml"
        val colorUrl = host + "/usr/share/minigui/res/lang/zh-EN.xml"
        return withContext(Dispatchers.IO) {
            parseSettingListForXml(keyUrl, labelUrl, colorUrl)
        }
    }

    private fun parseSettingListForXml(keyUrl: String, labelUrl: String, colorUrl: String) =
        ASettingsParser().parseSettingList(keyUrl, labelUrl, colorUrl)

    suspend fun syncTime(): Response {
        val calendar = Calendar.getInstance()
        val hours = calendar[Calendar.HOUR_OF_DAY]
        val min = calendar[Calendar.MINUTE]
        val sec = calendar[Calendar.SECOND]

        // Calendar months count from 0, so March (2) is sent as 3. The other fields are sent as
        // read, in local time.
        val cmdData = RPIOCtrlDefs.AW_cdr_set_time.combindContent(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH] + 1,
            calendar[Calendar.DAY_OF_MONTH],
            hours,
            min,
            sec
        )
        // The only request here that uses the 6000 ms timeout. Unlike the others, it uses the
        // current device session id.
        return async(1599, true) {
            val msg = IOCtrlMessage(RPToolUtil.getInstance().device.sid, 1599, cmdData, RPIOCtrlDefs.AW_cdr_set_time.getTotalSize())
            rpTools.sendIOCtrlMsg(msg)
        }
    }

    /**
     * Receives 1 with a countdown value and 2 with a record time value, both from processDvState.
     */
    interface Event {
        fun onEvent(event: Int, value: Int)
    }
}
