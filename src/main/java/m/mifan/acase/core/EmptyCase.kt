package m.mifan.acase.core

import com.obtafen.coreManager.Chip

import kotlinx.coroutines.CoroutineScope

class EmptyCase : Case() {
    override val chip: Chip
        get() = Chip.None

    override fun connectTo(scope: CoroutineScope, block: (DeviceInfo?) -> Unit) {
    }

    override fun getBatteryInfo(
        scope: CoroutineScope,
        block: (BatteryInfo) -> Unit
    ) {
    }

    override suspend fun syncTime() {

    }

    override suspend fun getDeviceWorkState(): WorkState? {
        return null
    }

    override suspend fun capture(mode: String, work: Boolean): Boolean {
        return false
    }

    override suspend fun record(mode: String, work: Boolean): Boolean {
        return false
    }

    override suspend fun getProfessionParameterList(mode: String): List<Parameter> {
        return emptyList()
    }

    override suspend fun getGeneralParameterList(mode: String): List<Parameter> {
        return emptyList()
    }

    override suspend fun setParameterValue(name: String, value: String): Result<*> {
        // Result with success false; data and errorMsg stay null, so callers get no error text.
        return Result<Any>(false)
    }

    override suspend fun getResolution(mode: String): String {
        return ""
    }

    override suspend fun setWorkMode(mode: String): Boolean {
        return false
    }

    /**
     * Empty preview URL; callers must not treat it as a stream address.
     */
    override val rtspPreviewUrl: String
        get() = ""

    override fun isPhotoMode(mode: String): Boolean {
        return false
    }

    override fun isResolutionParameter(name: String): Boolean {
        return false
    }

    override suspend fun getMediaFiles(type: Int, page: Int): List<Media> {
        return emptyList()
    }

    override suspend fun deleteMediaFile(path: String): Boolean {
        return false
    }

    override suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean> {
        return emptyMap()
    }

    override fun checkSdcard(): Boolean {
        return false
    }

    override suspend fun setParameterValue(
        mode: String,
        name: String,
        value: String
    ): Result<*> {
        return Result<Any>(false)
    }

    override suspend fun getParameterValues(mode: String): Map<String, String> {
        return emptyMap()
    }

    /**
     * Only logs, so releasing the shared instance again and again has no other effect.
     */
    override fun release() {
        println("==============EmptyCase release")
    }
}
