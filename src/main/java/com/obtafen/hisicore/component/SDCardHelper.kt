/*
 * Queries the camera's SD card state over HTTP and turns it into an SDCard model. checkSDCard
 * builds the getsdstate.cgi URL from HisConnect's base URL and awaits the request through
 * HisConnect.convert. It then parses the response text into an SDStateBean on the IO dispatcher
 * and maps its sdstate string to a status code and an availability flag. Any failed request,
 * failed parse or exception yields SDCard(false).
 */
package com.obtafen.hisicore.component

import android.util.Log

import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.hisiApi.bean.SDStateBean
import com.obtafen.hisicore.core.Hi3559NetStringParser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SDCardHelper {
    private val TAG = SDCardHelper::class.java.simpleName


    suspend fun checkSDCard(): SDCard {
        // This call runs outside the try, so a null base URL throws IllegalStateException to the
        // caller instead of returning SDCard(false).
        val baseUrl = checkNotNull(HisConnect.getBaseUrl())
        try {
            val requestRouter = "${baseUrl}getsdstate.cgi"
            Log.i(TAG, "getActiveWorkMode requestRouter = $requestRouter")
            val response =
                HisConnect.httpProtocol.getAsync(
                    requestRouter,
                    HisConnect.convert
                ).await()
            // A nonzero code marks a failed request, so the card is reported unavailable without
            // parsing anything.
            if (response.code != 0) {
                return SDCard(false)
            }
            return withContext(Dispatchers.IO) {
                // 0 = no card / unknown, 1 = ok, 5 = full, 6 = error
                var status = 0
                var available = false
                val content = response.content
                Log.i(TAG, "checkSDCard:\n$content\n")
                val sdStateBean = Hi3559NetStringParser.parseResultToBean(content, SDStateBean::class.java)
                    ?: return@withContext SDCard(false)
                sdStateBean.run {
                    // An sdstate outside these four strings matches no branch, so status stays 0
                    // and available stays false. For example, SDFULL gives status 5 with available
                    // true, while SDERROR gives 6 with available false.
                    when (sdstate) {
                        "SDNONE" -> {
                            status = 0
                            available = false
                        }
                        "SDOK" -> {
                            status = 1
                            available = true
                        }
                        "SDFULL" -> {
                            status = 5
                            available = true
                        }
                        "SDERROR" -> {
                            status = 6
                            available = false
                        }
                    }
                    // The total and used values are copied from the bean as parsed.
                    return@withContext SDCard(available).apply {
                        total = sdStateBean.total
                        used = sdStateBean.used
                        sdcardStatus = status
                    }.also {
                        Log.i(TAG, "checkSDCard SDStateBean:\n$sdStateBean\n | \n$it=$it")
                    }
                }
            }
        }catch (e:Exception){
            // Any exception from the request, the await or the parsing is logged and reported as
            // an unavailable card.
            Log.i(TAG,"checkSDCard Exception:$e")
            return SDCard(false)
        }
    }

}
