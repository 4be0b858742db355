/*
 * Defines the contract each chip-specific camera implementation fulfils, plus shared constants for
 * battery states, shutter modes, media types, paging and parameter UI types. A caller binds an
 * Event listener, then drives connection, battery reads, capture and recording, parameters and
 * media files through the abstract methods. connectTo and getBatteryInfo report through a callback
 * and take a CoroutineScope, while most other operations suspend. Subclasses report shutter
 * outcomes through setShutterResult, which converts the string mode with workModeToShutterMode.
 * Optional features default to false, an empty map or -1.
 */
package m.mifan.acase.core

import com.obtafen.coreManager.Chip

import kotlinx.coroutines.CoroutineScope

const val BATTERY_UNAVAILABLE = -1
const val BATTERY_CHARGE = 101


const val SHUTTER_MODE_VIDEO = 1 // 视频拍摄
const val SHUTTER_MODE_VIDEO_SLOW = 2 // 视频慢动作拍摄
const val SHUTTER_MODE_VIDEO_LOOP = 3// 视频循环录像
const val SHUTTER_MODE_VIDEO_TIMELAPSE = 4// 延时摄影
const val SHUTTER_MODE_PHOTO = 5 //照相
const val SHUTTER_MODE_PHOTO_TIMER = 6// 定时拍摄
const val SHUTTER_MODE_PHOTOT_BLURT = 7// 连拍
const val SHUTTER_MODE_PHOTO_AUTO = 8 //自动拍照 定时器循环时间

/**
 * Same -1 that workModeToShutterMode returns by default for a mode it does not map.
 */
const val SHUTTER_MODE_NONE = -1

const val MEDIA_TYPE_NONE = 0
const val MEDIA_TYPE_PHOTO = 1
const val MEDIA_TYPE_VIDEO = 2
/**
 * ALL is -1 and NONE is 0, so neither can be confused with the photo or video type.
 */
const val MEDIA_TYPE_ALL = -1

const val PAGE_SIZE = 20

// Parameter UI types
const val UIList = 1
const val UISwitch = 2
const val UIText = 3
const val UISDFormat = 4
const val UIReset = 5
const val UIDailog = 6

abstract class Case {

    /**
     * The setter is private, so only bindEvent and unBindEvent change the listener.
     */
    var event: Event? = null
        private set

    /**
     * value defaults to -1 when the caller supplies no extra number.
     */
    class ShutterResult(
        val success: Boolean,
        val work: Boolean,
        val mode: Int,
        val value: Int = -1
    )

    /**
     * success is fixed at construction; data and errorMsg are filled in afterwards, or stay null.
     */
    class Result<T>(val success: Boolean = false) {
        var data: T? = null
        var errorMsg: String? = null
    }

    open fun bindEvent(event: Event) {
        this.event = event
    }

    open fun unBindEvent() {
        event = null
    }


    abstract fun connectTo(scope: CoroutineScope, block: (DeviceInfo?) -> Unit)
    abstract fun getBatteryInfo(scope: CoroutineScope, block: (BatteryInfo) -> Unit)
    abstract suspend fun syncTime()
    abstract suspend fun getDeviceWorkState(): WorkState?
    abstract suspend fun capture(mode: String, work: Boolean): Boolean
    abstract suspend fun record(mode: String, work: Boolean): Boolean
    abstract suspend fun getProfessionParameterList(mode: String): List<Parameter>
    abstract suspend fun getGeneralParameterList(mode: String): List<Parameter>
    abstract suspend fun setParameterValue(name: String, value: String): Result<*>
    abstract suspend fun getResolution(mode: String): String
    abstract suspend fun setWorkMode(mode: String): Boolean
    abstract fun isPhotoMode(mode: String): Boolean
    abstract suspend fun getMediaFiles(type: Int, page: Int): List<Media>
    abstract suspend fun deleteMediaFile(path: String): Boolean
    abstract suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean>
    abstract fun checkSdcard(): Boolean

    open suspend fun reset(): Boolean {
        return false
    }

    open suspend fun formatSDCard(): Boolean {
        return false
    }

    /**
     * Overload that also takes the work mode the parameter belongs to.
     */
    abstract suspend fun setParameterValue(mode: String, name: String, value: String): Result<*>

    abstract suspend fun getParameterValues(mode: String): Map<String, String>

    /**
     * The default reports no entries, so callers cannot tell any parameter's enabled state.
     */
    open suspend fun getParameterEnableStateList(mode: String): Map<String, Boolean> {
        return emptyMap()
    }

    /**
     * Does nothing while no Event is bound, so results produced after unBindEvent are dropped.
     */
    protected fun setShutterResult(isCapture: Boolean, result: ShutterResult) {
        event?.onShutterResult(isCapture, result)
    }


    protected fun setShutterResult(
        isCapture: Boolean,
        success: Boolean,
        work: Boolean,
        mode: String,
        value: Int = -1
    ) {
        // Maps the string mode to a SHUTTER_MODE_* number; unmapped modes become -1 under the
        // default mapping.
        event?.onShutterResult(
            isCapture,
            ShutterResult(success, work, workModeToShutterMode(mode), value)
        )
    }

    abstract val rtspPreviewUrl: String
    abstract val chip: Chip

    abstract fun isResolutionParameter(name: String): Boolean
    /**
     * Base mapping returns -1 (SHUTTER_MODE_NONE) for every mode unless a subclass overrides it.
     */
    open fun workModeToShutterMode(mode: String): Int {
        return -1
    }

    /**
     * -1 unless a subclass gives a real limit; the same holds for getAutoCaptureInterval.
     */
    open fun getRecordMaxTime(): Int {
        return -1
    }

    open fun getAutoCaptureInterval(): Int {
        return -1
    }


    abstract fun release()

    interface Event {
        fun onShutterResult(isCapture: Boolean, result: ShutterResult)
        fun onCountDownUpdate(value: Int)
    }
}
