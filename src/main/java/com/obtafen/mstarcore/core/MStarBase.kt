/*
 * Sends every request to one CGI endpoint as an action plus optional query pieces, and
 * MsCgiResponseConverter turns the reply text into an MstarResponse. The get and set helpers build
 * property queries on top of asyncGet. The response*Convert methods map the result into
 * ApiResultResponse, where success means code 0.
 */
package com.obtafen.mstarcore.core

import com.obtafen.chipCorefactory.cameraHost
import com.obtafen.chipCorefactory.component.BaseProtocol
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.mstarcore.convert.MsCgiResponseConverter
import com.net.rxhttp.HttpClient
import kotlin.coroutines.cancellation.CancellationException

open class MStarBase : BaseProtocol() {
    protected val httpProtocol = HttpClient
    protected val host = "http://" + cameraHost("203.0.113.1")
    protected val baseUrl = "$host/cgi-bin/Config.cgi?"

    private val converter = MsCgiResponseConverter()

    /**
     * Query pieces are joined with & as given, without encoding, so asyncGet("set", "property=A",
     * "value=1") sends action=set&property=A&value=1. Any exception is printed and turned into a
     * default response with code -1.
     */
    suspend fun asyncGet(action: String, vararg query: String): MstarResponse {
        val suffix = if (query.isEmpty()) {
            "action=$action"
        } else {
            "action=$action&${query.joinToString(separator = "&")}"
        }
        return try {
            httpProtocol.getAsync(baseUrl, suffix, converter).await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            MstarResponse()
        }
    }

    /**
     * Builds the same query as asyncGet but calls the non-suspending get, and errors also give
     * code -1.
     */
    fun syncGet(action: String, vararg query: String): MstarResponse {
        val suffix = if (query.isEmpty()) {
            "action=$action"
        } else {
            "action=$action&${query.joinToString(separator = "&")}"
        }
        return try {
            httpProtocol.get(baseUrl, suffix, converter)
        } catch (e: Exception) {
            e.printStackTrace()
            MstarResponse()
        }
    }

    suspend fun getParameterValue(name: String): MstarResponse {
        return asyncGet("get", "property=$name")
    }

    suspend fun setParameterValue(name: String, value: String): MstarResponse {
        return asyncGet("set", "property=$name", "value=$value")
    }

    suspend fun getParameterList(): MstarResponse {
        return getParameterValue("Camera.Menu.*")
    }

    suspend fun responseGetConvert(key: String): ApiResultResponse {
        val res = getParameterValue(key)
        // data is the reply's value for the same key, or an empty string when the reply lacks that
        // key or the request failed.
        return ApiResultResponse(res.success, code = res.code, data = res.map[key] ?: "")
    }

    suspend fun responseSetConvert(key: String, value: String): ApiResultResponse {
        val res = setParameterValue(key, value)
        return ApiResultResponse(res.success, code = res.code, data = res.map[key] ?: "")
    }

    fun responseConvert(mstarResponse: MstarResponse): ApiResultResponse {
        return ApiResultResponse(mstarResponse.success, code = mstarResponse.code)
    }

    override suspend fun releaseDevice() {
    }

    class MstarResponse(
        val code: Int = -1,
        val map: Map<String, String> = mapOf()
    ) {
        val success: Boolean
            get() = code == 0
    }

}
