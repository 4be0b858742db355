/*
 * Helpers that HisiSyncData calls unqualified: the clock request of CommCGIService and the
 * progress steps of a work mode switch.
 */
package com.obtafen.hisicore.component

import android.util.Log
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.hisicore.core.Hi3559NetStringParser
import okhttp3.Call
import okhttp3.Request

/** Camera-wide CGI commands that are not tied to a work mode. */
object CommCGIService {
    /** host is the camera's "http://address", time is yyyyMMddHHmmss. */
    fun setsystime(host: String, time: String): Call =
        HisConnect.httpProtocol.okHttpClient.newCall(Request.Builder().url("$host/cgi-bin/hisnet/setsystime.cgi?-time=$time").build())
}

/** Runs the clock call (blocking, so from an IO thread); success when the camera replies Success. */
fun syncTimeBody(call: Call): ApiResultResponse = try {
    call.execute().use { response ->
        val reply = HisConnect.convert.onConvert(if (response.isSuccessful) response.body()?.string() else null)
        ApiResultResponse(reply.code == 0 && Hi3559NetStringParser.parseStrToBoolean(reply.content), reply.content, reply.code)
    }
} catch (e: Exception) {
    ApiResultResponse(false, e.toString(), -1)
}

// Steps of a work mode switch, run on the main thread: 2 before the request, 12 after an old-CGI
// switch, 4 after a new-CGI switch.
fun setWorkModeStep2() = Log.i(HisiSyncData.TAG, "setWorkMode step 2: switching")
fun setWorkModeStep12() = Log.i(HisiSyncData.TAG, "setWorkMode step 12: old CGI switched")
fun setWorkModeStep4() = Log.i(HisiSyncData.TAG, "setWorkMode step 4: new CGI switched")
