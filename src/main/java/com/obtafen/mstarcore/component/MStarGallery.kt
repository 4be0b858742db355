/*
 * Implements the Gallery contract for the MStar camera over Config.cgi: the card's videos (DCIM)
 * and photos (Photo) are listed with "action=dir" in pages of 20, and MediaFilesConverter turns
 * each XML page into MediaInfo records; files are deleted one "action=del" request at a time.
 * The files are plain HTTP addresses on the camera, so downloads are the HTTP downloads of the
 * HiSilicon album (DownloaderExecutor), which this one hands on to. Locking and liking are not
 * offered and throw.
 */
package com.obtafen.mstarcore.component

import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.hisicore.component.HisiGallery
import com.obtafen.mstarcore.convert.MediaFilesConverter
import com.obtafen.mstarcore.core.MStarBase

class MStarGallery : MStarBase(), Gallery by HisiGallery() {

    private val mediaConverter = MediaFilesConverter(host)

    /**
     * Type 1 lists photos, 2 videos, anything else both (videos first); the paging arguments are
     * not read, since the whole card is listed.
     */
    override suspend fun getMediaFiles(type: Int, page: Int, startIndex: Int, toIndex: Int): List<MediaInfo> {
        val folders = when (type) {
            1 -> listOf("Photo")
            2 -> listOf("DCIM")
            else -> listOf("DCIM", "Photo")
        }
        return folders.flatMap { listFolder(it) }
    }

    /**
     * Asks for pages of 20 until one comes back shorter; a failed request ends the listing with
     * what was read so far.
     */
    private suspend fun listFolder(folder: String): List<MediaInfo> {
        val list = mutableListOf<MediaInfo>()
        do {
            val query = "action=dir&property=$folder&format=all&from=${list.size}&count=20&backward="
            val page = try {
                httpProtocol.getAsync(baseUrl, query, mediaConverter).await()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            list.addAll(page)
        } while (page.size == 20)
        return list
    }

    /**
     * The camera names a file by its card path with '$' for '/': http://<host>/SD/DCIM/A.MOV is
     * deleted as $SD$DCIM$A.MOV.
     */
    override suspend fun deleteCameraMediaFiles(
        deleteList: MutableList<MediaInfo>,
        blockProcess: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit),
        blockFinish: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit)
    ) {
        val successList = mutableListOf<MediaInfo>()
        val failureList = mutableListOf<MediaInfo>()
        deleteList.forEach {
            val property = it.path.replace(host, "").replace("/", "$")
            if (asyncGet("del", "property=$property").success) successList.add(it) else failureList.add(it)
            blockProcess.invoke(successList, failureList)
        }
        blockFinish.invoke(successList, failureList)
    }

    override suspend fun lockCameraMediaFile(
        fileList: MutableList<MediaInfo>,
        action: Int,
        blockProcess: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit),
        blockFinish: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit)
    ) {
        throw RuntimeException("MStar cameras do not lock files")
    }

    override suspend fun likeCameraMediaFile(
        fileList: MutableList<MediaInfo>,
        action: Int,
        blockProcess: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit),
        blockFinish: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit)
    ) {
        throw RuntimeException("MStar cameras do not like files")
    }
}
