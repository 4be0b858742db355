/*
 * Finds a HiSilicon camera and holds what the other Hisi components read: the camera's address
 * (hisiHostIP; host is "http://" + it, baseUrl the hisnet CGI folder under host), the CGI dialect
 * (supportNewCGI: the firmware answers getallworkmode.cgi), the firmware version and product
 * name from getdeviceattr.cgi, and the shared HTTP client and reply converter. Nothing is kept
 * when the camera does not answer.
 */
package com.obtafen.hisicore.component

import android.util.Log
import com.net.rxhttp.HttpClient
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.cameraHost
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.hisicore.bean.DeviceInfoBean
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.core.HisApiResponseJsonConvert
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object HisConnect : Connect {
    private const val TAG = "HisConnect"

    @JvmField var hisiHostIP: String = ""
    @JvmField var host: String? = null
    @JvmField var baseUrl: String? = null
    @JvmField var supportNewCGI = true
    @JvmField var softVersion: String? = null
    @JvmField var productName: String? = null
    @JvmField val httpProtocol = HttpClient
    @JvmField val convert = HisApiResponseJsonConvert()
    @JvmField val commCGIService = CommCGIService

    fun getHisiHostIP() = hisiHostIP
    fun getHost() = host
    fun getBaseUrl() = baseUrl
    fun getHttpProtocol() = httpProtocol
    fun getConvert() = convert

    override fun connectTo(scope: CoroutineScope, block: (DeviceMode) -> Unit) {
        scope.launch { connectToBlock(block, this@HisConnect) }
    }

    /** The camera is the phone's WiFi gateway (or the camera.host setting); null when it does not answer as a HiSilicon camera. */
    override suspend fun connect(): DeviceMode? = try {
        val ip = cameraHost(ConnectProvider.ipString.ifEmpty { "192.168.0.1" })
        val cgiUrl = "http://$ip/cgi-bin/hisnet/"
        val attr = httpProtocol.getAsync(cgiUrl + "getdeviceattr.cgi", convert).await()
        val info = if (attr.code == 0) Hi3559NetStringParser.parseResultToBean(attr.content, DeviceInfoBean::class.java) else null
        if (info == null) null else {
            val newCGI = runCatching { httpProtocol.getAsync(cgiUrl + "getallworkmode.cgi", convert).await().code == 0 }.getOrDefault(false)
            hisiHostIP = ip
            host = "http://$ip"
            baseUrl = cgiUrl
            supportNewCGI = newCGI
            softVersion = info.softversion
            productName = info.model
            DeviceMode(info.softversion ?: "", "", info.model ?: "", SupportChip.HISI3559, attr.content)
        }
    } catch (e: Exception) {
        Log.i(TAG, "Hisi connect Exception:$e")
        null
    }

    /** Forgets the camera and everything read from it. */
    override suspend fun releaseDevice() {
        HisiSyncData.release()
        host = null
        baseUrl = null
        softVersion = null
        productName = null
    }
}
