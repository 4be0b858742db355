/*
 * Adapts the Case contract to a camera reached through MsProtocol. Most calls read the device's
 * full parameter list and pick out "Camera.Menu.*" keys. Three cached fields are updated as a side
 * effect: resolution, hasSdcard, and the paging flags. So checkSdcard reflects only the last
 * getDeviceWorkState call, and merged media paging must start at page 0.
 */
package m.mifan.acase.mstart

import com.obtafen.coreManager.Chip
import com.obtafen.coreManager.dataModel.WorkMode
import m.mifan.acase.core.BatteryInfo
import m.mifan.acase.core.Case
import m.mifan.acase.core.DeviceInfo
import m.mifan.acase.core.Media
import m.mifan.acase.core.Parameter
import m.mifan.acase.core.WorkState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val API_HOST_MS = "203.0.113.1"

class MsCase : Case() {
    private var hasSdcard = false
    /**
     * All requests go through this one protocol instance and its fixed address.
     */
    private val protocol = MsProtocol("192.72.1.1")
    private val name = Chip.MStart.name

    override val chip: Chip
        get() = Chip.MStart

    override val rtspPreviewUrl: String
        get() = "rtsp://192.72.1.1/liveRTSP/v1"

    private var resolution = ""

    /**
     * These flags stay true until a merged page returns fewer than 20 files of that kind. After
     * that, later pages skip that request until page 0 resets them.
     */
    private var videoFileMore = true
    private var photoFileMore = true

    override suspend fun setParameterValue(mode: String, name: String, value: String): Result<Boolean> {
        // The device spells the resolution keys with a lower-case "res"
        val key = when (name) {
            "ImageRes" -> "Imageres"
            "VideoRes" -> "Videores"
            else -> name
        }
        return protocol.setParameterValue(key, value).toResult()
    }

    override fun isResolutionParameter(name: String): Boolean {
        return name == "VideoRes" || name == "ImageRes"
    }

    override suspend fun setParameterValue(name: String, value: String): Result<Boolean> {
        val result = setParameterValue("", name, value)
        // The resolution is cached only when the device accepted the change.
        if (result.success && isResolutionParameter(name)) {
            resolution = value
        }
        return result
    }

    override suspend fun syncTime() {
        protocol.syncTime()
    }

    /**
     * Returns true without contacting the device.
     */
    override suspend fun setWorkMode(mode: String): Boolean {
        return true
    }

    override suspend fun getMediaFiles(type: Int, page: Int): List<Media> {
        // type -1 merges videos and photos, each fetched in pages of 20
        if (type == -1) {
            // For example, page 2 skips 40 files of each kind. If videos return 20 and photos
            // return 7, the next page asks only for videos.
            val skip2 = page * 20
            if (page == 0) {
                videoFileMore = true
                photoFileMore = true
            }
            val list = ArrayList<Media>()
            if (videoFileMore) {
                val videoList = protocol.getMediaFiles(true, skip2, 20)
                if (videoList.isNotEmpty()) {
                    list.addAll(videoList)
                }
                videoFileMore = videoList.size >= 20
            }
            if (photoFileMore) {
                val photoList = protocol.getMediaFiles(false, skip2, 20)
                if (photoList.isNotEmpty()) {
                    list.addAll(photoList)
                }
                photoFileMore = photoList.size >= 20
            }
            // The merged list uses Media's natural order, reversed.
            list.sortDescending()
            return list
        }
        val offset = page * 20
        // Type 2 asks for videos; every other type asks for photos.
        return protocol.getMediaFiles(type == 2, offset, 20)
    }

    override suspend fun deleteMediaFile(path: String): Boolean {
        return protocol.deleteFile(path).success
    }

    override suspend fun formatSDCard(): Boolean {
        return protocol.format()
    }

    override suspend fun reset(): Boolean {
        return protocol.reset()
    }

    override suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean> {
        // Deletes one at a time on the IO dispatcher. The map keeps the input order, and a
        // duplicate path keeps only its last result.
        return withContext(Dispatchers.IO) {
            val results = linkedMapOf<String, Boolean>()
            paths.forEach { path ->
                results[path] = protocol.deleteFileSync(path).success
            }
            return@withContext results
        }
    }

    override fun connectTo(scope: CoroutineScope, block: (DeviceInfo?) -> Unit) {
        // The block gets null on a failed request. Missing version or UI mode keys become "".
        scope.launch {
            val response = protocol.getParameterList()
            if (!response.success) {
                block(null)
                return@launch
            }
            val version = response.map["Camera.Menu.FWversion"] ?: ""
            val uiMode = response.map["Camera.Menu.UIMode"] ?: ""
            block(DeviceInfo(version, uiMode, name, Chip.MStart))
        }
    }

    override suspend fun getParameterValues(mode: String): Map<String, String> {
        val response = protocol.getParameterList()
        return if (response.success) response.map else emptyMap()
    }

    override fun isPhotoMode(mode: String): Boolean {
        return mode != "Videomode"
    }

    override suspend fun getResolution(mode: String): String {
        val key = if (isPhotoMode(mode)) "Camera.Menu.ImageRes" else "Camera.Menu.VideoRes"
        // Also overwrites the cached resolution, with "" when the key is absent.
        resolution = protocol.getParameterList().map[key] ?: ""
        return resolution
    }

    /**
     * Makes two requests and returns null only when the preview query fails. The modes offered are
     * always Videomode and photo.
     */
    override suspend fun getDeviceWorkState(): WorkState? {
        val preview = protocol.getParameterValue("Camera.Preview.*")
        if (!preview.success) return null
        val mode = preview.map["Camera.Preview.MJPEG.status.mode"] ?: ""
        val videoRecording = preview.map["Camera.Preview.MJPEG.status.record"] == "Recording"
        val resKey = if (isPhotoMode(mode)) "Camera.Menu.ImageRes" else "Camera.Menu.VideoRes"
        val current = protocol.getParameterList().map
        resolution = current[resKey] ?: ""
        // A missing SD0 key counts as having a card, because only the exact value "NO_CARD" means
        // none.
        hasSdcard = current["Camera.Menu.SD0"] != "NO_CARD"
        val list = listOf(
            WorkMode("Videomode", false, "Video"),
            WorkMode("photo", false, "Photo")
        )
        return WorkState(mode, videoRecording, 0, hasSdcard, resolution).apply {
            workModeList = list
        }
    }

    override fun getBatteryInfo(scope: CoroutineScope, block: (BatteryInfo) -> Unit) {
    }

    override fun release() {
    }

    override fun checkSdcard(): Boolean {
        return hasSdcard
    }

    /**
     * Always returns true. The device result goes to setShutterResult, whose first argument is
     * true here and false in record.
     */
    override suspend fun capture(mode: String, work: Boolean): Boolean {
        val response = protocol.capture()
        setShutterResult(true, response.success, work, mode)
        return true
    }

    override suspend fun record(mode: String, work: Boolean): Boolean {
        val response = protocol.record()
        setShutterResult(false, response.success, work, mode)
        return true
    }

    override suspend fun getGeneralParameterList(mode: String): List<Parameter> {
        val list = listOf(
            buildParameter(2, "Beep", "SoundIndicator", ""),
            buildParameter(1, "PowerSaving", "PowerSaving", "OFF#Off|1MIN#1 min|5MIN#5 min"),
            buildParameter(1, "TV", "TVSystem", "NTSC|PAL"),
            buildParameter(4, "Format", "SD0", ""),
            buildParameter(5, "Reset", "FactoryReset", "")
        )
        val response = protocol.getParameterList()
        // If the request fails, the parameters are returned with whatever value buildParameter
        // left them.
        if (response.success) {
            list.forEach { p ->
                p.value = response.map["Camera.Menu.${p.key}"] ?: ""
            }
        }
        return list
    }

    override suspend fun getProfessionParameterList(mode: String): List<Parameter> {
        val list = mutableListOf<Parameter>()
        if (isPhotoMode(mode)) {
            list.add(buildParameter(1, "ImageRes", "ImageRes", "20MP|16MP|12MP|8MP"))
        } else {
            list.add(buildParameter(1, "VideoRes", "VideoRes", "4K15|2.7K30|1080P60|1080P30|720P120"))
        }
        val response = protocol.getParameterList()
        if (response.success) {
            list.forEach { p ->
                p.value = response.map["Camera.Menu.${p.key}"] ?: ""
            }
        }
        return list
    }

    // Items are separated by "|"; an item may be written as "key#label"
    private fun buildParameter(uiType: Int, title: String, key: String, itemsText: String): Parameter {
        val parameter = Parameter()
        parameter.key = key
        parameter.title = title
        parameter.uiType = uiType
        parameter.items = mutableListOf()
        itemsText.split("|").forEach { itemText ->
            var text = itemText
            var value = itemText
            val values = text.split("#")
            if (values.size == 2) {
                text = values.first()
                value = values.last()
            }
            parameter.items = parameter.items + Parameter.Item(text, value)
        }
        return parameter
    }

    /**
     * Only the success flag survives; the code and the map are dropped.
     */
    private fun MsProtocol.Response.toResult(): Result<Boolean> {
        return Result(success)
    }
}
