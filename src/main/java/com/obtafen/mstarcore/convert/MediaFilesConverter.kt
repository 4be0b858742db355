/*
 * Turns an XML file listing into MediaInfo records: Jsoup selects every file element, and each
 * child tag fills one field of a MediaInfo that is already in the result list. The name tag sets
 * the type, paths and display name, and the time tag goes through toTimestamp. A photo listing
 * that holds any video gives an empty list.
 */
package com.obtafen.mstarcore.convert

import com.obtafen.chipCorefactory.model.MediaInfo
import com.net.rxhttp.HttpClient
import org.jsoup.Jsoup
import java.text.SimpleDateFormat

class MediaFilesConverter(private val host: String) :
    HttpClient.Converter<List<MediaInfo>> {
    override fun onConvert(content: String?): List<MediaInfo> {
        if (content == null) {
            return emptyList()
        }
        val doc = Jsoup.parse(content)
        // Matched on the raw text and case-sensitively, so only the exact <Photo> spelling marks a
        // photo listing.
        val isPhoto = content.indexOf("<Photo>", ignoreCase = false) != -1
        val list = arrayListOf<MediaInfo>()
        doc.select("file").forEach { element ->
            val info = MediaInfo()
            // The record is added before its fields are set, and the child tags below fill it in
            // place.
            list.add(info)
            element.children().forEach { tag ->
                when (tag.tagName()) {
                    "name" -> {
                        val path = host + tag.text()
                        val newPath = path.replace("MOV", "MP4")
                        info.path = path
                        info.source = path
                        // Type 1 for names ending in jpg in any case, otherwise 2; for example
                        // FILE1.MOV becomes FILE1.MP4 in newPath and is type 2.
                        info.type = if (newPath.endsWith("jpg", true)) 1 else 2
                        // Videos get a thumbnail path in which every SD in path is replaced by
                        // thumb, while photos reuse the source.
                        info.thumb_url =
                            if (info.type == 2) path.replace("SD", "thumb") else info.source
                        info.cover_url = info.thumb_url
                        // The display name is the last segment of newPath, so a .MOV file is named
                        // with MP4.
                        val named = newPath.split("/").dropLastWhile { it.isEmpty() }
                        info.name = named.last()
                        // A photo listing must not contain videos
                        if (info.type == 2 && isPhoto) {
                            return emptyList()
                        }
                    }
                    "format" -> {
                        val lenString = tag.attr("time")
                        // A missing or unparsable time attribute falls back to 0.1, values under 1
                        // are raised to 1, and the rest are truncated, so 12.7 gives 12.
                        val max = (lenString.toFloatOrNull() ?: 0.1F).coerceAtLeast(1F).toInt()
                        info.time = max
                    }
                    "size" -> {
                        info.size = tag.text().toLongOrNull() ?: 0
                    }
                    "time" -> {
                        // Converts milliseconds to seconds, so an unparsable date gives 0.
                        info.create_date = toTimestamp(tag.text()) / 1000
                    }
                }
            }
        }
        return list
    }

    /**
     * Parses in the default time zone and returns epoch milliseconds, or 0 when parsing throws.
     */
    private fun toTimestamp(date: String): Long {
        var ts = 0L
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val d = format.parse(date.trim())
            ts = d.time
        } catch (e: Exception) {
        }
        return ts
    }
}
