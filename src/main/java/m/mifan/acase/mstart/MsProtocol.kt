/*
 * Talks to a camera over HTTP at the given IP. Each command builds an action/property/value query
 * for Config.cgi and turns the reply into a Response through one shared converter. Most public
 * methods are thin wrappers over getParameterValue and setParameterValue, which both go through
 * asyncGet; deleteFileSync alone uses the blocking syncGet. Media listings and the XML menu use
 * their own converters and fall back to empty lists on failure. The HttpProtocol instance belongs
 * to this class and is freed by release.
 */
package m.mifan.acase.mstart

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import m.mifan.acase.core.BaseProtocol
import m.mifan.acase.core.HttpProtocol
import m.mifan.acase.core.Media
import m.mifan.acase.core.Parameter

class MsProtocol(private val ip: String) : BaseProtocol() {
    private val httpProtocol = HttpProtocol(true)
    private val host = "http://$ip"
    private val baseUrl = "$host/cgi-bin/Config.cgi?"
    private val converter = MsCgiResponseConverter()
    /**
     * Built on first use; LazyThreadSafetyMode.NONE does no locking, so first use from two threads
     * at once could build two converters.
     */
    private val mediaConverter by lazy(LazyThreadSafetyMode.NONE) { MediaFilesConverter(host) }
    private val menuConverter by lazy(LazyThreadSafetyMode.NONE) { MenuConverter() }

    override fun release() {
        httpProtocol.release()
    }

    private suspend fun asyncGet(
            action: String,
            vararg query: String
    ): Response {
        // Example: asyncGet("set", "property=Video", "value=record") sends
        // "action=set&property=Video&value=record"; with no query parts only "action=set" is sent.
        val pm = if (query.isEmpty()) {
            "action=$action"
        } else {
            "action=$action&" + query.joinToString(separator = "&")
        }
        return try {
            httpProtocol.getAsync(baseUrl, pm, converter).await() as Response
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            Response()
        }
    }

    private fun syncGet(
            action: String,
            vararg query: String
    ): Response {
        val pm = if (query.isEmpty()) {
            "action=$action"
        } else {
            "action=$action&" + query.joinToString(separator = "&")
        }
        return try {
            // Blocking call with no suspend point, so cancellation is not handled separately here.
            httpProtocol.get(baseUrl, pm, converter) as Response
        } catch (e: Exception) {
            e.printStackTrace()
            Response()
        }
    }

    suspend fun startLive() {
        // The reply is discarded, so the caller cannot tell whether streaming was turned on.
        asyncGet("set", "property=StreamStatus&value=ON")
    }

    suspend fun getParameterValue(name: String): Response {
        return asyncGet("get", "property=$name")
    }

    suspend fun setParameterValue(name: String, value: String): Response {
        return asyncGet("set", "property=$name", "value=$value")
    }

    suspend fun getParameterList(): Response {
        return getParameterValue("Camera.Menu.*")
    }

    suspend fun record(): Response {
        return setParameterValue("Video", "record")
    }

    suspend fun capture(): Response {
        return setParameterValue("Video", "capture")
    }

    suspend fun getWorkMode(): Response {
        return getParameterValue("Camera.Menu.UIMode")
    }

    suspend fun setWorkMode(mode: String): Response {
        return setParameterValue("Camera.Menu.UIMode", mode)
    }

    suspend fun getRecordingStatus(): Response {
        return getParameterValue("Camera.Preview.MJPEG.status.record")
    }

    @SuppressLint("SimpleDateFormat")
    suspend fun setDate(date: Date? = null): Response {
        // Fields are joined by a literal '$', in year, month, day, hour, minute, second order. A
        // null date means the current time.
        val dateFormat = SimpleDateFormat("yyyy\$MM\$dd\$HH\$mm\$ss", Locale.US)
        val dateText = dateFormat.format(date ?: Date())

        return setParameterValue("TimeSettings", dateText)
    }

    suspend fun resetNetwork(): Response {
        return setParameterValue("Net", "reset")
    }

    suspend fun shutdown(): Response {
        return setParameterValue("Camera.System.Power", "Off")
    }

    suspend fun deleteFile(path: String): Response {
        return asyncGet("del", "property=${formatDelPath(path)}")
    }

    /**
     * A full URL has the host prefix removed and each '/' turned into '$'. Any other path has each
     * '/' turned into '&', so "DCIM/a.mp4" becomes "DCIM&a.mp4".
     */
    private fun formatDelPath(path: String): String {
        return if (path.startsWith("http")) {
            path.replace(host, "").replace("/", "$")
        } else {
            path.replace("/", "&")
        }
    }

    fun deleteFileSync(path: String): Response {
        return syncGet("del", "property=${formatDelPath(path)}")
    }

    suspend fun format(): Boolean {
        // Only whether the reply code was 0 is returned.
        return setParameterValue("SD0", "format").success
    }

    suspend fun reset(): Boolean {
        return setParameterValue("FactoryReset", "FactoryReset").success
    }

    suspend fun syncTime(): Response {
        // Produces the same text as setDate called with no argument.
        val s = SimpleDateFormat("yyyy\$MM\$dd\$HH\$mm\$ss", Locale.US).format(System.currentTimeMillis())
        return setParameterValue("TimeSettings", s)
    }

    suspend fun getMediaFiles(video: Boolean, from: Int = 0, count: Int = 20): List<Media> {
        val type = if (video) "DCIM" else "Photo"
        // from and count are passed through unchanged, and backward is sent with an empty value.
        val pm = "action=dir&property=$type&format=all&from=$from&count=$count&backward="
        return try {
            httpProtocol.getAsync(baseUrl, pm, mediaConverter).await() as List<Media>
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }

    }

    suspend fun getParameterListXML(): List<Parameter> {
        // The menu comes from a fixed XML path on the camera instead of Config.cgi, so no query
        // string is passed.
        val url = "http://$ip/cdv/cammenu.xml"
        return try {
            httpProtocol.getAsync(url, null, menuConverter).await() as List<Parameter>
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * The defaults (code -1, empty map) are what every failed request returns, and success holds
     * only for code 0.
     */
    class Response(val code: Int = -1, val map: Map<String, String> = mapOf()) {
        val success
            get() = code == 0
    }
}
