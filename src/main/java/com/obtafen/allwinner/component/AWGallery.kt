/*
 * The Allwinner (AllWV5) camera album over the shared AllwProtocol: the list is the camera's media
 * database read over HTTP (port 8082), newest first, and a file is deleted with IOCtrl 1828, one at
 * a time. The files are plain HTTP addresses on the camera, so downloads are the HTTP downloads of
 * the HiSilicon album (DownloaderExecutor), which this one hands on to. Locking and liking are not
 * offered by this camera.
 */
package com.obtafen.allwinner.component

import com.obtafen.allwinner.core.AllwBase
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.hisicore.component.HisiGallery

class AWGallery : AllwBase(), Gallery by HisiGallery() {

    /** The album asks for the whole list at once (page and indexes are not used), as its strategy says. */
    override suspend fun getMediaFiles(type: Int, page: Int, startIndex: Int, toIndex: Int): List<MediaInfo> =
        protocol.getMediaFiles(0, Int.MAX_VALUE)

    override suspend fun deleteCameraMediaFiles(
        deleteList: MutableList<MediaInfo>,
        blockProcess: (successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit,
        blockFinish: (successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit
    ) {
        val successList = mutableListOf<MediaInfo>()
        val failureList = mutableListOf<MediaInfo>()
        deleteList.forEach {
            if (protocol.deleteMediaFile(it.path).success) successList.add(it) else failureList.add(it)
            blockProcess(successList, failureList)
        }
        blockFinish(successList, failureList)
    }

    override suspend fun lockCameraMediaFile(
        fileList: MutableList<MediaInfo>, action: Int,
        blockProcess: (successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit,
        blockFinish: (successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit
    ) = blockFinish(mutableListOf(), fileList)

    override suspend fun likeCameraMediaFile(
        fileList: MutableList<MediaInfo>, action: Int,
        blockProcess: (successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit,
        blockFinish: (successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit
    ) = blockFinish(mutableListOf(), fileList)
}
