/*
 * Adapts a camera driven through IcatchProtocol to the shared Case contract: connection, work
 * modes, parameter lists, media listing, deletion and the download calls used by
 * ICatchMediaFileDownloader. Device properties are addressed by numeric codes, passed to the UI as
 * their decimal strings in Parameter.key and parsed back in setParameterValue. SD card presence is
 * cached in hasSdcard and updated both by IcathEventHandler callbacks and by getDeviceWorkState. A
 * successful photo capture is reported asynchronously through event 1, while failures and
 * recordings are reported straight from capture and record. bindEvent and unBindEvent must
 * alternate, because a second bind without an unbind throws.
 */
package m.mifan.acase.icatch

import android.content.Context

import com.obtafen.coreManager.Chip
import com.obtafen.coreManager.dataModel.WorkMode
import com.evsalor.control.customer.ICatchCameraControl
import com.evsalor.pancam.customer.ICatchIPancamControl
import com.evsalor.pancam.customer.ICatchIPancamPreview
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback
import com.evsalor.reliant.customer.type.ICatchFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import m.mifan.acase.core.BatteryInfo
import m.mifan.acase.core.Case
import m.mifan.acase.core.DeviceInfo
import m.mifan.acase.core.Media
import m.mifan.acase.core.Parameter
import m.mifan.acase.core.WorkState

const val API_HOST_ICATCH = "192.168.1.1"

class IcatchCase(context: Context) : Case(), IcathEventHandler.Callback {

    /**
     * Only the application context is kept, so an Activity passed in is not retained by this
     * object.
     */
    private val appContext = context.applicationContext

    /**
     * Non-null between bindEvent and unBindEvent; bindEvent uses it to refuse a second binding.
     */
    private var eventHandler: IcathEventHandler? = null
    private val protocol = IcatchProtocol("192.168.1.1")
    /**
     * Read by checkSdcard without querying the device, so it reflects the last event or the last
     * getDeviceWorkState call.
     */
    private var hasSdcard = false

    /**
     * -1 until setWorkMode or setWorkModeSync succeeds; it is changed only inside this class.
     */
    var workMode = -1
        private set

    override fun onEventCallback(event: Int, value: Int) {
        when (event) {
            // photo capture finished
            1 -> {
                // Uses the same first argument that capture passes and mode "3", the value
                // isPhotoMode accepts; the third argument is fixed to true rather than the
                // caller's work flag.
                setShutterResult(true, true, true, 3.toString())
            }

            // sd card removed
            2 -> {
                hasSdcard = false
            }

            // sd card inserted
            3 -> {
                hasSdcard = true
            }
        }
    }

    override val chip: Chip
        get() = Chip.Icatch
    /**
     * Always empty for this chip; the preview objects below are read from the protocol on every
     * access instead.
     */
    override val rtspPreviewUrl: String
        get() = ""

    val previewClient: ICatchIPancamPreview?
        get() = protocol.previewClient

    val pvPlayback: ICatchIPancamVideoPlayback?
        get() = protocol.pvPlayback

    val previewStreamInfo: String
        get() = protocol.streamInfo

    val cameraControl: ICatchCameraControl?
        get() = protocol.cameraControl

    val pvControl: ICatchIPancamControl?
        get() = protocol.pvControl

    override fun release() {
        protocol.release()
    }

    /**
     * super.bindEvent runs before the check, so a rejected second bind has already passed the
     * event to the superclass when check throws IllegalStateException. The handler gets this
     * object as its callback and is started on the protocol's camera control.
     */
    override fun bindEvent(event: Event) {
        super.bindEvent(event)
        check(eventHandler == null) { "bindEvent failed!" }
        eventHandler = IcathEventHandler(this).also { it.run(protocol.cameraControl) }
    }

    /**
     * Clearing the handler after release is what lets bindEvent succeed again later.
     */
    override fun unBindEvent() {
        super.unBindEvent()
        eventHandler?.release()
        eventHandler = null
    }


    /**
     * Runs the connection in the caller's scope and calls block with null when connecting fails;
     * otherwise the DeviceInfo carries the firmware version and the chip name and value.
     */
    override fun connectTo(scope: CoroutineScope, block: (DeviceInfo?) -> Unit) {
        scope.launch {
            val deviceInfo: DeviceInfo? = if (protocol.connecTo()) {
                DeviceInfo(
                    protocol.fwVersion,
                    "",
                    Chip.Icatch.name,
                    Chip.Icatch
                )
            } else null
            block.invoke(deviceInfo)
        }
    }

    override fun getBatteryInfo(scope: CoroutineScope, block: (info: BatteryInfo) -> Unit) {

    }


    override suspend fun syncTime() {
        protocol.syncTime()
    }


    override fun checkSdcard(): Boolean {
        return hasSdcard
    }

    /**
     * The result is always true; the real outcome reaches listeners through setShutterResult,
     * either here on failure or later from onEventCallback.
     */
    override suspend fun capture(mode: String, work: Boolean): Boolean {
        val r = protocol.capture()
        // a successful capture is reported through the event callback
        if (!r) {
            setShutterResult(
                true, r, work, mode
            )
        }
        return true
    }

    /**
     * Waits 500 ms before starting or stopping recording, reports the protocol result through
     * setShutterResult and returns true whatever that result was.
     */
    override suspend fun record(mode: String, work: Boolean): Boolean {
        delay(500)
        val r = protocol.record(work)
        setShutterResult(false, r, work, mode)
        return true
    }

    /**
     * The offered modes use the ids "42" and "3", the same values setWorkMode and isPhotoMode
     * test. Recording is derived from the recording time, so 0 gives false. hasSdcard is refreshed
     * from the device, and the resolution comes from property 54789, the one getResolution uses
     * outside photo mode.
     */
    override suspend fun getDeviceWorkState(): WorkState {
        val workModeList = listOf(WorkMode(42.toString(), false, "录像"),
            WorkMode(3.toString(), false, "拍照"))

        val mode = protocol.currentMode.toString()
        val recordTime = protocol.recordingTime
        val recording = recordTime > 0
        hasSdcard = protocol.hasSdcard()
        val curRes =
            protocol.getPropertyStringValueSync(54789)
        val data = WorkState(mode, recording, recordTime, hasSdcard, curRes)
        data.workModeList = workModeList
        Case.Result(true)
        return data
    }

    /**
     * These are the two property codes getResolution reads, so a change to either counts as a
     * resolution change.
     */
    override fun isResolutionParameter(name: String): Boolean {
        return name == 54789.toString() || name == 20483.toString()
    }

    /**
     * Example: mode "3" reads property 20483; any other mode, including "42", reads 54789.
     */
    override suspend fun getResolution(mode: String): String? {
        val param =
            if (isPhotoMode(mode)) 20483 else 54789
        return protocol.getPropertyStringValueSync(param)
    }

    override fun isPhotoMode(mode: String): Boolean {
        return mode == 3.toString()
    }

    /**
     * Builds the general settings on the IO dispatcher. Property 54790 is always listed, 54791
     * only when the device supports it, and a last entry with uiType 4 carries no value or items.
     * Numeric property values are turned into strings so they match item values such as "0" or
     * "1".
     */
    override suspend fun getGeneralParameterList(mode: String): List<Parameter> =
        withContext(Dispatchers.IO) {
            ArrayList<Parameter>().apply {
                Parameter().also {
                    it.value =
                        protocol.getPropertyValueSync(54790).toString()
                    it.key = 54790.toString()
                    it.title = "电源频率"
                    it.uiType = 1
                    it.items = mutableListOf(
                        Parameter.Item(value = "0", tip = "50HZ"),
                        Parameter.Item(value = "1", tip = "60HZ")
                    )
                }.run(::add)

                if (protocol.isSupport(54791)) {
                    Parameter().also {
                        it.value =
                            protocol.getPropertyValueSync(54791).toString()
                        it.items = mutableListOf(
                            Parameter.Item(value = "1", tip = "关闭"),
                            Parameter.Item(value = "2", tip = "日期"),
                            Parameter.Item(value = "3", tip = "时间和日期")
                        )
                        it.key = 54791.toString()
                        it.title = "日期戳记"
                        it.uiType = 1
                    }.run(::add)
                }

                Parameter().also {
                    it.key = "111111113"
                    it.title = "格式化"
                    it.uiType = 4
                }.run(::add)
            }
        }


    /**
     * Photo mode ("3") lists properties 20483 and, if supported, 20504; every other mode lists
     * only 54789. Allowed values come from the device, and where no fixed names exist each item
     * shows the raw value as its tip.
     */
    override suspend fun getProfessionParameterList(mode: String): List<Parameter> =
        withContext(Dispatchers.IO) {
            ArrayList<Parameter>().apply {
                if (isPhotoMode(mode)) {
                    Parameter().also {
                        it.value =
                            protocol.getPropertyStringValueSync(20483)
                        it.items =
                            protocol.getPropertyStringValuesSync(20483)
                                .map {
                                    Parameter.Item(
                                        value = it,
                                        tip = it
                                    )
                                }
                        it.key = 20483.toString()
                        it.title = "照片尺寸"
                        it.uiType = 1
                    }.run(::add)

                    //连拍
                    if (protocol.isSupport(20504)) {
                        Parameter().also {
                            it.value =
                                protocol.getPropertyValueSync(20504)
                                    .toString()
                            val arrNames = arrayOf("关闭", "5连拍", "10连拍", "15连拍")
                            it.items =
                                protocol.getPropertyStringValuesSync(20504)
                                    .mapIndexed { index, value ->
                                        Parameter.Item(
                                            value = value,
                                            tip = arrNames.getOrElse(index) { "" }
                                        )
                                    }
                            it.key = 20504.toString()
                            it.title = "连拍"
                            it.uiType = 1
                        }.run(::add)
                    }
                } else {
                    Parameter().also {
                        it.value = protocol.getPropertyStringValueSync(
                            54789
                        )
                        it.items = protocol.getPropertyStringValuesSync(
                            54789
                        ).map { Parameter.Item(value = it, tip = it) }
                        it.key = 54789.toString()
                        it.title = "视频尺寸"
                        it.uiType = 1
                    }.run(::add)
                }
            }
        }

    override suspend fun getMediaFiles(type: Int, page: Int): List<Media> {
        // only the first page of 20 files is fetched
        val offset = page * 20
        return if (page > 0) emptyList() else protocol.getMediaFiles(
            type,
            offset,
            offset + 20
        )
    }


    override suspend fun deleteMediaFile(path: String): Boolean {
        return protocol.deleteMediaFile(path)
    }

    override suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean> {
        return protocol.deleteMediaFile(paths.toTypedArray())
    }

    /**
     * mode is ignored. A name that is not an integer returns Result(false) before the device is
     * contacted; the value goes out as an Int when numeric, e.g. "1" becomes 1, and otherwise as
     * the original string.
     */
    override suspend fun setParameterValue(
        mode: String,
        name: String,
        value: String
    ): Case.Result =
        Case.Result(
            protocol.setPropertyValue(
                name.toIntOrNull() ?: return Case.Result(false),
                value.toIntOrNull() ?: value
            )
        )

    /**
     * Same conversion as the overload with a mode: non-numeric names are rejected and numeric
     * values are sent as Int.
     */
    override suspend fun setParameterValue(name: String, value: String): Case.Result =
        Case.Result(
            protocol.setPropertyValue(
                name.toIntOrNull() ?: return Case.Result(false),
                value.toIntOrNull() ?: value
            )
        )

    /**
     * mode is ignored; each of the two property codes is queried on the IO dispatcher, and only
     * those the device supports appear in the map, keyed by their decimal code.
     */
    override suspend fun getParameterValues(mode: String): Map<String, String> {
        val props =
            arrayOf(55075, 20485)
        val mapSupportParam = mutableMapOf<String, String>()
        withContext(Dispatchers.IO) {
            props.forEach {
                if (protocol.isSupport(it)) {
                    val value = protocol.getPropertyValueSync(it)
                    mapSupportParam[it.toString()] = value.toString()
                }
            }
        }
        return mapSupportParam
    }


    /**
     * "42" switches to recording and any other string to capture; workMode is updated only on
     * success, and a non-numeric mode is stored as -1.
     */
    override suspend fun setWorkMode(mode: String): Boolean {
        val r = if (mode == 42.toString()) protocol.recodMode() else protocol.captureMode()
        if (r) {
            workMode = mode.toIntOrNull() ?: -1
        }
        return r
    }


    /**
     * A blocking variant that switches through changePreviewMode instead of recodMode or
     * captureMode, with true only for 42; on success the raw int is stored.
     */
    fun setWorkModeSync(mode: Int): Boolean {
        val r = protocol.changePreviewMode(mode == 42)
        if (r) {
            workMode = mode
        }
        return r
    }


    override suspend fun formatSDCard(): Boolean {
        // Presence is asked from the device here rather than read from the cached hasSdcard, and
        // without a card the method returns false without formatting.
        return if (!protocol.hasSdcard()) false else protocol.format()
    }

    /**
     * ICatchMediaFileDownloader calls this on its worker thread and takes the boolean as the
     * outcome of the whole transfer.
     */
    fun download(path: String, save: String): Boolean {
        return protocol.download(path, save)
    }

    /**
     * Called by ICatchMediaFileDownloader.cancel to abort the transfer in progress.
     */
    fun cancelDownload(): Boolean {
        return protocol.cancelDownload()
    }

    fun parseIcatchFileForPath(path: String): ICatchFile? {
        return protocol.parseIcatchFileForPath(path)
    }


    fun getThumbnail(fileId: Int): ByteArray? {
        return protocol.getThumbnail(fileId)
    }
}
