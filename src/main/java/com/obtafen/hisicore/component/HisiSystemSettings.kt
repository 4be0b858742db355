/*
 * Sends factory-reset and SD-card format commands to the Hisi camera as CGI GET requests. Each
 * method appends its CGI path to HisConnect.baseUrl. An inline converter turns a missing body or
 * an SvrFuncResult error reply into code -1. Success is reported only when the converted code is
 * 0.
 */
package com.obtafen.hisicore.component

import android.util.Log

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.hisicore.model.HisResponse
import com.net.rxhttp.HttpClient

object HisiSystemSettings : AbsHisiSettings() {

    private val TAG = HisiSystemSettings::class.java.simpleName

    /**
     * Holds SD card values as nullable strings: free space, total space, status and partition
     * count.
     */
    class FormatSDBean {
        var sdfreespace: String? = null
        var sdtotalspace: String? = null
        var sdstatus: String? = null
        var partitionnum: String? = null
    }

    //恢复出厂设置
    suspend fun reset(): ApiResultResponse {
        val reqUrl = checkNotNull(HisConnect.baseUrl) + "reset.cgi"
        Log.i(TAG, "ev setcurparameter requestRouter = $reqUrl")
        val result = HisConnect.httpProtocol.getAsync(
            url = reqUrl,
            converter = object : HttpClient.Converter<HisResponse> {
                override fun onConvert(content: String?): HisResponse {
                    // A null body becomes code -1 with empty content, so reset reports false.
                    if (content == null) {
                        return HisResponse("", -1)
                    }
                    // An error reply keeps only the text after the last '=': content ending in
                    // "SvrFuncResult=3" yields "3", which is stored as content with code -1. Any
                    // other text counts as success.
                    return if (content.contains("SvrFuncResult")) {
                        val errorCode = content.substringAfterLast("=")
                        Log.i(TAG, "errorCode = $errorCode")
                        HisResponse(errorCode, -1)
                    } else {
                        HisResponse(code = 0, content = content)
                    }
                }
            }
        ).await()

        // Only the code decides; the body is never examined beyond the SvrFuncResult check.
        return if (result.code != 0) {
            ApiResultResponse(false)
        } else {
            ApiResultResponse(true)
        }
    }

    //格式化SD卡
    suspend fun format(): ApiResultResponse {
        // Targets partition 1 through sdcommand.cgi. The converter repeats reset's rules, so the
        // same reply gives the same result.
        val reqUrl = checkNotNull(HisConnect.baseUrl) + "sdcommand.cgi?-format&-partition=1"
        Log.i(TAG, "ev setcurparameter requestRouter = $reqUrl")
        val result = HisConnect.httpProtocol.getAsync(
            url = reqUrl,
            converter = object : HttpClient.Converter<HisResponse> {
                override fun onConvert(content: String?): HisResponse {
                    if (content == null) {
                        return HisResponse("", -1)
                    }
                    return if (content.contains("SvrFuncResult")) {
                        val errorCode = content.substringAfterLast("=")
                        Log.i(TAG, "errorCode = $errorCode")
                        HisResponse(errorCode, -1)
                    } else {
                        HisResponse(code = 0, content = content)
                    }
                }
            }
        ).await()

        return if (result.code != 0) {
            ApiResultResponse(false)
        } else {
            ApiResultResponse(true)
        }
    }

}
