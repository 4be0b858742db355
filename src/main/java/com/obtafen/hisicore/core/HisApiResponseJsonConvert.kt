/*
 * Converts raw device response text into a HisResponse, with code 0 for usable content and -1 for
 * empty or failed replies.
 */
package com.obtafen.hisicore.core

import android.util.Log

import com.obtafen.hisicore.model.HisResponse
import com.net.rxhttp.HttpClient

class HisApiResponseJsonConvert : HttpClient.Converter<HisResponse> {
    private val TAG = HisApiResponseJsonConvert::class.java.simpleName

    override fun onConvert(content: String?): HisResponse {
        // Null and empty bodies both map to empty content with code -1.
        content ?: return HisResponse("", -1)
        if (content.isEmpty()) {
            return HisResponse("", -1)
        }
        // The device reports failures as "...SvrFuncResult=<code>"
        if (content.contains("SvrFuncResult")) {
            // Takes the text after the last equals sign, so "SvrFuncResult=7" yields "7".
            val errorCode = content.substringAfterLast("=")
            Log.i(TAG, "errorCode = $errorCode")
            return HisResponse(errorCode, -1)
        }
        return HisResponse(content, 0)
    }

}
