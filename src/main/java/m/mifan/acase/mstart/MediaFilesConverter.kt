package m.mifan.acase.mstart

import java.text.SimpleDateFormat

import m.mifan.acase.core.HttpProtocol
import m.mifan.acase.core.Media

import org.jsoup.Jsoup

class MediaFilesConverter(private val host: String) : HttpProtocol.Converter<List<Media>> {
    override fun onConvert(content: String?): List<Media> {
        if (null == content) {
            return emptyList()
        }
        val document = Jsoup.parse(content)
        // The check runs on the raw text, not on the parsed document, so it matches only the exact
        // spelling "<Photo>".
        val isPhotoRootKey = content.indexOf("<Photo>").let { it != -1 }
        val list = ArrayList<Media>()
        document.select("file").forEach { element ->
            val media = Media()
            list.add(media)
            element.children().forEach { item ->
                when (item.tagName()) {
                    "format" -> {
                        // A missing or non-numeric time attribute becomes 0.1, which is then
                        // raised to 1. For example "12.7" gives 12 and "0.4" gives 1.
                        val fv = item.attr("time").toFloatOrNull() ?: 0.1f
                        media.duration = fv.coerceAtLeast(1.0f).toInt()
                    }
                    "name" -> {
                        val movPath = host + item.text()
                        // Every "MOV" in the joined URL is replaced, including any in the host.
                        // Source keeps the original URL.
                        val path = movPath.replace("MOV", "MP4")
                        media.path = path
                        media.source = movPath
                        val isJpg = path.endsWith("jpg", true)
                        // 1 = photo, 2 = movie
                        media.type = if (isJpg) 1 else 2
                        media.thumbUrl = if (media.type == 2) {
                            movPath.replace("SD", "thumb")
                        } else media.source
                        // Finding a movie in a listing that contains "<Photo>" discards the whole
                        // result, including entries parsed earlier.
                        if (media.type == 2 && isPhotoRootKey) {
                            return emptyList()
                        }
                    }
                    "size" -> {
                        media.size = item.text().toLongOrNull() ?: 0L
                    }
                    "time" -> {
                        media.date = item.text().toTimestamp()
                    }
                }
            }
        }
        return list
    }

    /**
     * Uses the default time zone. A blank or malformed value gives 0 instead of throwing.
     */
    private fun String.toTimestamp(): Long {
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            dateFormat.parse(trim()).time
        } catch (e: Exception) {
            0L
        }
    }
}
