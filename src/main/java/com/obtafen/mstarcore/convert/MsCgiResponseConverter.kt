/*
 * Parses a plain-text reply into an MstarResponse: the first line is the integer status, the
 * second is skipped, and each later key=value line becomes a map entry.
 */
package com.obtafen.mstarcore.convert

import com.obtafen.mstarcore.core.MStarBase
import com.net.rxhttp.HttpClient

class MsCgiResponseConverter : HttpClient.Converter<MStarBase.MstarResponse> {
    override fun onConvert(content: String?): MStarBase.MstarResponse {
        // Null or empty text gives code -1, so success is false.
        if (content.isNullOrEmpty()) {
            return MStarBase.MstarResponse()
        }
        // First line holds the status code, key=value pairs start at the third line
        var code = -1
        val lines = content.split("\n")
        if (lines.isNotEmpty()) {
            code = lines.first().toIntOrNull() ?: -1
        }
        if (lines.size >= 3) {
            val map = mutableMapOf<String, String>()
            for (i in 2 until lines.size) {
                val t = lines[i]
                val list = t.split("=")
                // Lines with no = or with more than one are dropped, and a repeated key keeps its
                // last value.
                if (list.size == 2) {
                    map[list.first()] = list.last()
                }
            }
            return MStarBase.MstarResponse(code, map)
        }
        return MStarBase.MstarResponse(code)
    }
}
