/*
 * Controls a networked device through RPToolUtil IO-control messages and through its HTTP server
 * on port 8082. Each request goes through async, which stores a (request id, CompletableDeferred)
 * pair in listRequest, sends the message and suspends. The caller resumes when
 * handleRPToolCallback maps the response type back to that id, or when timeOutCall or release
 * completes the pair with an empty message. State pushes of type 1638 update the SD card,
 * recording time, countdown and auto-capture fields and are forwarded to event. Media lists come
 * from an SQLite file downloaded over HTTP and paged with AMediaFilesDB, and settings come from
 * XML files on the same server.
 */
package m.mifan.acase.allwinner

import android.content.Context
import com.rp.api.IOCtrlMessage
import com.rp.api.IOCtrlReturnMsg
import com.rp.api.Packet
import com.rp.api.RPDevice
import com.rp.api.RPIOCtrlDefs
import com.rp.api.RPToolUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import m.mifan.acase.core.BaseProtocol
import m.mifan.acase.core.Media
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar

class AllwProtocol(context: Context?, private val ip: String) : BaseProtocol(), RPToolUtil.RPToolCallbackListener {

    /**
     * Base URL for every HTTP fetch; formatFileName also strips it to turn media URLs back into
     * device paths.
     */
    private val host = "http://$ip:8082"
    private val rpTools = RPToolUtil.getInstance()
    /**
     * Payload size sent with the single-int payload built in sendMessage.
     */
    private val cmdPackSize = RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()
    /**
     * Pending requests in insertion order. The same id can appear more than once: dispatchResponse
     * completes only the first match, while timeCall completes every match.
     */
    private val listRequest = mutableListOf<Pair<Int, CompletableDeferred<IOCtrlReturnMsg>>>()

    /**
     * async posts an id here with a 5000 ms delay; on expiry, timeCall completes whatever is still
     * pending under that id.
     */
    private val timeOutCall = TimeOutCall(object : TimeOutCall.Event {
        override fun onTimeOut(id: Int) {
            timeCall(id)
        }
    })
    private var cacheDir = ""
    /**
     * Stays -1 until getWorkState or a successful setWorkMode sets it; processDvState reads it for
     * states 4 and 8.
     */
    private var curWorkMode = -1
    var event: Event? = null
    var hasSdcard = false
        private set
    var autoCaptureWorking = false
        private set

    //当前正在拍照倒计时的值，连拍和定时拍照，通过timeValue这个返回值来判断开始。
    private var timerValue = -1
    var recTimeValue = -1
        private set
    /**
     * Not thread-safe lazy init; created on the first getMediaFiles call.
     */
    private val mediaDB by lazy(LazyThreadSafetyMode.NONE) {
        AMediaFilesDB()
    }

    /**
     * Throws if context is null or has no external cache dir. It registers this object as the
     * callback listener, which is the only way responses reach dispatchResponse.
     */
    init {
        if (context == null) throw NullPointerException("AllwProtocol context is null")
        rpTools.initApp(context.applicationContext)
        rpTools.initTool()
        rpTools.setCallbackListener(this)
        cacheDir = context.applicationContext.externalCacheDir!!.absolutePath
        timerValue = -1
        recTimeValue = -1
    }

    /**
     * Response type minus an offset gives the request id: 12290 maps to 12288 (connect), and every
     * other type maps to type - 1, e.g. 1637 to 1636 (work state) and 12322 to 12321 (search).
     * Type 1638 is a state push and is never dispatched.
     */
    override fun handleRPToolCallback(msg: IOCtrlReturnMsg) {
        log("handleRPToolCallback:${msg.getIOCTRLType()}")
        if (msg.getIOCTRLType() == 1638)
            processDvState(msg)
        //响应类型减去偏移得到对应的请求id
        else dispatchResponse(if (msg.getIOCTRLType() == 12290)
            msg.getIOCTRLType() - 2 else msg.getIOCTRLType() - 1, msg)
    }

    /**
     * Event 1 carries a countdown value and event 2 a recording time; does nothing when no event
     * is set.
     */
    private fun posEvent(event: Int, value: Int = 0) {
        this.event?.onEvent(event, value)
    }

    /**
     * States not listed below are ignored. autoCaptureWorking is set on a countdown only in mode
     * 5, and it is cleared by state 4 only in modes 4 or 7, or by getWorkState.
     */
    private fun processDvState(msg: IOCtrlReturnMsg) {
        val d = RPIOCtrlDefs.AW_V5TP_DevStateRESP(msg.data)
        log("===================processDvState:" + d.state)
        when (d.state) {
            //SD卡、通过检测
            0 -> hasSdcard = true
            //SD卡未通过检测（可能未插卡）
            1 -> hasSdcard = false
            //模式4或7下结束自动拍照状态
            4 -> if (curWorkMode == 4 || curWorkMode == 7) autoCaptureWorking = false
            //录像开始,该状态仅下发录像时间
            5 -> recTimeValue = 0
            //录像中,该状态下发录像时间,应用程序可以根据;录像时间显示录像时长
            6 -> {
                recTimeValue = d.value
                posEvent(2, d.value)
                log("录像时间更新==================" + d.value)
            }
            //拍照倒计时状态, 该状态下发倒计时时间
            8 -> {
                posEvent(1, d.value)
                if (timerValue == -1) timerValue = d.value

                if (curWorkMode == 5 && !autoCaptureWorking) autoCaptureWorking =
                    true

                log("拍照倒计时更新==================" + d.value)
                log("====curWorkMode=$curWorkMode , autoCaptureWorking=$autoCaptureWorking")

            }
        }
    }

    /**
     * The listener is detached before pending requests are completed, so suspended callers resume
     * with the empty message rather than waiting on responses.
     */
    override fun release() {
        rpTools.setCallbackListener(null)
        rpTools.sendDisConnectDevice()
        rpTools.deinitTool()
        timeOutCall.release()
        cancelAllRequest()
        log("release")
    }


    private fun toResponse(msg: IOCtrlReturnMsg) = Response(msg.data)

    /**
     * Completes every waiter with a message built from null data. If that message's data is null,
     * the resulting Response has code -1 and success false.
     */
    private fun cancelAllRequest() {
        val cancelResponse = IOCtrlReturnMsg(0, null, 0, null, 0)
        listRequest.forEach {
            it.second.complete(cancelResponse)
        }
        listRequest.clear()
    }

    /**
     * A response whose id has no pending entry is dropped.
     */
    private fun dispatchResponse(id: Int, msg: IOCtrlReturnMsg) {
        listRequest.firstOrNull { it.first == id }?.let {
            listRequest.remove(it)
            it.second.complete(msg)
        }
    }

    /**
     * The pair is registered before block runs, so a response arriving during the send is still
     * matched. Without timeoutSet, only a matching response or release resumes the caller. The
     * completion handler removes the pair only if the deferred itself is cancelled, because the
     * normal paths remove it before completing.
     */
    private suspend fun async(id: Int, timeoutSet: Boolean = false, block: () -> Unit): Response {
        val deferred = CompletableDeferred<IOCtrlReturnMsg>()
        val pair = id to deferred
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) listRequest.remove(pair)
        }
        listRequest.add(pair)
        block()
        if (timeoutSet) timeOutCall.post(id, 5000)
        val response = toResponse(deferred.await())
        if (timeoutSet) timeOutCall.remove(id)
        return response
    }

    /**
     * Removes and completes every pending entry with this id; the loop does not stop at the first
     * match.
     */
    private fun timeCall(id: Int) {
        log("timeCall:id=$id")
        val req = listRequest.iterator()
        while (req.hasNext()) {
            req.next().let {
                if (it.first == id) {
                    log("响应超时(id = $id)")
                    req.remove()
                    it.second.complete(IOCtrlReturnMsg(0, null, 0, null, 0))
                }
            }
        }
    }

    /**
     * A value of -1 sends no payload; any other value is packed as one int with cmdPackSize.
     * Because of this, -1 itself cannot be sent as a parameter.
     */
    private suspend fun sendMessage(id: Int, value: Int = -1, timeoutSet: Boolean = false): Response {
        val r = async(id, timeoutSet) {
            //设置设备运行模式参数
            val msg = if (value == -1) IOCtrlMessage(0, id, null, 0) else
                IOCtrlMessage(
                    0, id, RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(value), cmdPackSize
                )

            log("sendMessage:start:$id")
            rpTools.sendIOCtrlMsg(msg)
        }
        log("sendMessage:end:$id response:$r")
        return r
    }

    /**
     * Sends a raw payload of the given size, with no timeout option.
     */
    private suspend fun sendMessage(id: Int, data: ByteArray, size: Int) = async(id) {
        val msg = IOCtrlMessage(0, id, data, size)
        log("sendMessage:$msg")
        rpTools.sendIOCtrlMsg(msg)
    }

    /**
     * Request 1615 is answered by type 1616, and the payload length is fixed at 76 bytes.
     */
    suspend fun setParameterValue(mode: Int, key: String, value: Int): Response {
        log("setParameterValue:param:mode=$mode , key=$key , value=$value")
        val r = async(1615) {
            val bs = RPIOCtrlDefs.AW_V5TP_SetModeParam_cmd.combindContent(
                mode, value, key.toByteArray()
            )
            val msg = IOCtrlMessage(0, 1615, bs, 76)
            log("setParameterValue:$msg")
            rpTools.sendIOCtrlMsg(msg)
        }
        log("setParameterValue:result=$r")
        return r
    }

    /**
     * A non-numeric mode returns an empty map without sending anything. Each item is 8 bytes: the
     * short at +4 is the key and the short at +0 is the value. For example, item shorts 3 at +0
     * and 101 at +4 give map[101] = "3". Duplicate keys overwrite earlier ones while keeping
     * first-insertion order.
     */
    suspend fun getParameterValueList(mode: String, timeoutSet: Boolean = false): Map<Int, String> {
        val modeInt = mode.toIntOrNull() ?: return emptyMap()
        val response =
            async(1617, timeoutSet) {
                rpTools.sendIOCtrlMsg(
                    IOCtrlMessage(
                        0,
                        1617,
                        RPIOCtrlDefs.AW_V5TP_GetModeCfgData_cmd.combindContent(modeInt),
                        RPIOCtrlDefs.AW_V5TP_GetModeCfgData_cmd.getTotalSize()
                    )
                )
            }

        if (response.data != null) {
            val map = LinkedHashMap<Int, String>()
            val data = RPIOCtrlDefs.AW_V5TP_ModeCfgDataResp(response.data)
            (0 until data.count).forEach {
                val currPos = it * 8
                map[Packet.byteArrayToShort_Little(data.items, currPos + 4).toInt()] =
                    Packet.byteArrayToShort_Little(data.items, currPos).toString()
            }
            return map
        }

        return emptyMap()
    }

    //连接设备
    suspend fun connect(): Boolean {
        //搜索设备
        log("正在搜索设备...")
        // The uid is the first 20 bytes of the search response, or "" if the response is shorter.
        // The result depends only on that uid being non-empty, not on the connect response code.
        val deviceResponse = async(12321) {
            rpTools.sendSearchDevice()
        }
        val device = deviceResponse.uid
        log("搜索设备完成：$deviceResponse")
        //连接设备
        log("正在连接设备...")
        val response = async(12288) {
            //搜索成功后，调用发送连接设备
            rpTools.sendConnectDevice(device, "12345")
        }
        rpTools.setDevice(RPDevice(device, "12345", 0, ip, -1))
        log("连接设备完成：$response ")
        return device.isNotEmpty()
    }

    //获取工作模式
    suspend fun getWorkMode(): Int {
        // Unlike getWorkState, this leaves curWorkMode, hasSdcard and autoCaptureWorking
        // unchanged.
        val result = sendMessage(1636)
        val s = RPIOCtrlDefs.AW_V5TP_NowModeStatusResp(result.data)
        log("workState:" + s.work_state)
        return s.mode
    }

    //自定义获取工作状态，这个可以加上超时回调
    suspend fun getWorkState(timeoutSet: Boolean = false): RPIOCtrlDefs.AW_V5TP_NowModeStatusResp {
        // Refreshes hasSdcard (true only when sdcard_state is 0) and curWorkMode, and always
        // clears autoCaptureWorking.
        val s = RPIOCtrlDefs.AW_V5TP_NowModeStatusResp(
            sendMessage(
                1636,
                timeoutSet = timeoutSet
            ).data
        )
        hasSdcard = s.sdcard_state == 0
        curWorkMode = s.mode
        autoCaptureWorking = false
        return s
    }

    //设置工作模式
    suspend fun setWorkMode(mode: Int): Response {
        // curWorkMode changes only when the device reports code 0.
        val r = sendMessage(1613, mode)
        if (r.success) curWorkMode = mode
        return r
    }

    //格式化SD卡
    suspend fun formatSDCard(): Response {
        return sendMessage(1605, 1)
    }

    //恢复出厂设置
    suspend fun reset(): Response {
        return sendMessage(1808, 1)
    }

    //录制 0开始 or 1停止
    suspend fun record(work: Boolean): Response {
        // true sends 0 (start) and false sends 1 (stop).
        val response = sendMessage(1634, if (work) 0 else 1)
        log("record:response:" + response)
        return response
    }

    //拍摄 0开始 or 1停止
    suspend fun capture(work: Boolean, mode: Int): Response {
        // timerValue is reset before sending so that the next state-8 push records this capture's
        // countdown. In mode 7, after 300 ms, r.value holds that countdown, or -1 if none arrived.
        // When stopping in mode 5, the state is checked after 200 ms; if work_state is still 1,
        // stop is sent again and that response is returned.
        timerValue = -1
        var r = sendMessage(1632, if (work) 0 else 1)
        if (r.success && mode == 7) {
            delay(300)
            r.value = timerValue
        }
        if (!work && r.success && mode == 5) {
            delay(200)
            val workState = getWorkState(false);
            if (workState.work_state == 1) {
                log("===自动拍照停止指令 返回成功，但机器实际上还是工作状态，所以为了保险，做一下检查:还是工作中...")
                r = sendMessage(1632, 1)
            }
        }
        println("============timerValue:$timerValue")
        return r
    }

    suspend fun deleteMediaFile(fileName: String): Response {
        // A name starting with http loses the host prefix, so host + "/DCIM/a.mp4" becomes
        // "/DCIM/a.mp4"; a URL for another host is sent unchanged.
        val fn = formatFileName(fileName)
        log("deleteMediaFile start:" + fileName)
        val bs = RPIOCtrlDefs.AW_cdr_handle_file.combindContent(fn.toByteArray())
        val r = sendMessage(1828, bs, 256)
        log("deleteMediaFile end:" + r)
        return r
    }

    /**
     * Fire-and-forget: no pending entry is registered, so any response to 1828 is matched only if
     * a deleteMediaFile call is waiting.
     */
    fun deleteMediaFile2(fileName: String) {
        val fn = formatFileName(fileName)
        log("删除：$fn")
        val bs = RPIOCtrlDefs.AW_cdr_handle_file.combindContent(fn.toByteArray())
        rpTools.sendIOCtrlMsg(IOCtrlMessage(0, 1828, bs, 256))
    }

    private fun formatFileName(fileName: String) =
        if (fileName.startsWith("http")) fileName.replace(host, "") else fileName

    /**
     * Page 0 downloads the database again and reopens it, so page 0 must come before later pages.
     * Per item, dates go from seconds to milliseconds and paths become URLs. For example,
     * "/DCIM/a.jpg" gives host + "/DCIM/a.jpg" and a thumbUrl of host + "/DCIM/a.thm?t=" plus one
     * timestamp shared by the whole call. A failed download returns an empty list.
     */
    suspend fun getMediaFiles(page: Int = 0, pageSize: Int = 20) =
        withContext(Dispatchers.IO) {
            if (page == 0) {
                val dbPath = readMediaDB() ?: return@withContext emptyList<Media>()
                mediaDB.open(dbPath, pageSize)
            }
            val list = mediaDB.getMediaFiles(page)
            val t = System.currentTimeMillis()
            list.forEach {
                // The thumbnail request uses the device path, before the host prefix is added
                // below.
                if (it.type == 1) requestThum(it.path)
                it.date = it.date * 1000
                it.path = "$host${it.path}".also { p -> it.source = p }
                it.thumbUrl = "${replaceSuffix(it.source)}.thm?t=${t}"
            }
            list
        }

    private fun requestThum(path: String) {
        val bs =
            RPIOCtrlDefs.AW_V5TP_GET_PICTURE_THUMB.combindContent(path.toByteArray())
        rpTools.sendIOCtrlMsg(
            IOCtrlMessage(
                0,
                1841,
                bs,
                RPIOCtrlDefs.AW_V5TP_GET_PICTURE_THUMB.getTotalSize()
            )
        )
    }

    /**
     * Cuts at the last dot anywhere in the string, so "a.b.jpg" gives "a.b"; a string with no dot
     * is returned as is.
     */
    private fun replaceSuffix(path: String): String {
        val dp = path.lastIndexOf(".")
        return if (dp != -1) path.substring(0, dp) else path
    }

    /**
     * Returns null if the request throws, the status is not successful, or copying fails. Each
     * call overwrites media.db in the cache dir. The response is closed in both the success and
     * failure branches.
     */
    private fun readMediaDB(): String? {
        var path: String? = null
        val dbUrl = "$host/tmp/data/.data/sqlite/sunxi.db"
        val res = try {
            OkHttpClient().newCall(Request.Builder().url(dbUrl).build()).execute()
        } catch (e: Exception) {
            return null
        }
        val db = File(cacheDir, "media.db")
        if (res.isSuccessful) {
            var ins: InputStream? = null
            var ous: OutputStream? = null
            try {
                ins = res?.body()!!.byteStream()
                val buff = ByteArray(1024)
                var readSize = ins.read(buff)
                ous = FileOutputStream(db)
                while (readSize > 0) {
                    ous.write(buff, 0, readSize)
                    readSize = ins.read(buff)
                }
                path = db.absolutePath
            } catch (e: Exception) {

            } finally {
                ins?.close()
                ous?.close()
            }
        }
        res.close()
        return path
    }

    //加载设置xml文档
    suspend fun loadSettingsXml(areaCode: String): Map<Int, List<ASettingsParser.Setting>> {
        // "zh" becomes "cn", so the item file is zh-CN.xml; other codes are uppercased, e.g. "en"
        // gives zh-EN.xml, which matches the default file passed as the third URL.
        val code = if (areaCode == "zh") "cn" else areaCode
        val keyUrl = "$host/usr/share/minigui/res/lang/setting_keys.xml"
        val itemsUrl = "$host/usr/share/minigui/res/lang/zh-${code.uppercase()}.xml"
        val defaultItemsUrl = "$host/usr/share/minigui/res/lang/zh-EN.xml"
        return withContext(Dispatchers.IO) {
            ASettingsParser().parseForUrl(keyUrl, itemsUrl, defaultItemsUrl)
        }
    }

    /**
     * Builds the same three URLs as loadSettingsXml but uses a different parse.
     */
    suspend fun loadSettingListForXml(areaCode: String) : Pair<Map<Int, String> , Map<Int, List<ASettingsParser.Setting>>>{
        val code = if (areaCode == "zh") "cn" else areaCode
        val keyUrl = "$host/usr/share/minigui/res/lang/setting_keys.xml"
        val itemsUrl = "$host/usr/share/minigui/res/lang/zh-${code.uppercase()}.xml"
        val defaultItemsUrl = "$host/usr/share/minigui/res/lang/zh-EN.xml"
        return withContext(Dispatchers.IO) {
            ASettingsParser().parseSettingList(keyUrl, itemsUrl, defaultItemsUrl)
        }
    }

    /**
     * Sends the local time without waiting for a reply. The month is incremented because Calendar
     * months start at 0. Unlike the other messages, this one carries the device sid instead of 0.
     */
    fun syncTime() {
        Calendar.getInstance().run {
            val hour = get(Calendar.HOUR_OF_DAY)
            val min = get(Calendar.MINUTE)
            val sec = get(Calendar.SECOND)
            val data1 =
                RPIOCtrlDefs.AW_cdr_set_time.combindContent(
                    get(Calendar.YEAR), get(Calendar.MONTH) + 1,
                    get(Calendar.DAY_OF_MONTH),
                    hour, min, sec
                )
            RPToolUtil.getInstance().let {
                var ioMsg =
                    IOCtrlMessage(
                        it.getDevice().getSid(),
                        1599,
                        data1,
                        RPIOCtrlDefs.AW_cdr_set_time.getTotalSize()
                    )
                rpTools.sendIOCtrlMsg(ioMsg)
            }
        }
    }

    /**
     * value is set only by capture in mode 7; everywhere else it stays 0.
     */
    class Response(val data: ByteArray?) {
        var value = 0
        /**
         * code is the little-endian short at byte offset 4. Null data or data shorter than 6 bytes
         * gives -1.
         */
        val code = if (data == null || data.size < 6) -1 else
            Packet.byteArrayToShort_Little(data, 4).toInt()
        /**
         * Only code 0 counts as success, so missing or short data (code -1) is a failure.
         */
        val success = code == 0
        /**
         * Decodes all bytes as UTF-8 and keeps the first 20 characters; data under 20 bytes gives
         * "".
         */
        val uid =
            if (data == null || data.size < 20) "" else String(
                data, Charsets.UTF_8
            ).substring(0, 20)

        override fun toString(): String {
            return "[code=$code,success=$success,uid=$uid]"
        }
    }

    /**
     * processDvState calls this with event 1 for a countdown value and event 2 for a recording
     * time.
     */
    interface Event {
        fun onEvent(event: Int, value: Int)
    }

}
