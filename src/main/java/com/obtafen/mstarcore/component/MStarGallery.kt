/*
 * Implements the Gallery contract for the MStar camera over Config.cgi: the card's videos (DCIM)
 * and photos (Photo) are listed with "action=dir" in pages of 20, and MediaFilesConverter turns
 * each XML page into MediaInfo records; files are deleted one "action=del" request at a time.
 * Downloads are plain HTTP downloads of the file's address, handed to DownloaderExecutor, with
 * their status dispatched through SupportHttpDownloadStatusDispatchCompatManager. Locking and
 * liking are not offered and throw.
 */
package com.obtafen.mstarcore.component

import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.SupportHttpDownloadStatusDispatchCompatManager
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.RemoteFile
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.mstarcore.convert.MediaFilesConverter
import com.obtafen.mstarcore.core.MStarBase
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MStarGallery : MStarBase(), Gallery {

    private val mediaConverter = MediaFilesConverter(host)

    private val coroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + SupervisorJob() + CoroutineExceptionHandler { _, e -> onError(e) })
    }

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

    override suspend fun releaseGalleryData() = clearGalleryHoldData()

    override fun download(storagePath: String, downloadList: MutableList<MediaInfo>) {
        DownloaderExecutor.startDownload(downloadList.map {
            RemoteFile(it.path, it.name, it.size, it.cover_url, storagePath + File.separator + it.name)
        }.toMutableList())
    }

    override fun stopAllDownload() = DownloaderExecutor.pauseAll()

    override fun pauseAllDownload() = DownloaderExecutor.pauseAll()

    override fun resumeAllDownload() = DownloaderExecutor.resumeAllDownload()

    override fun cancelAllDownload() = DownloaderExecutor.removeAllDownload()

    override fun getGalleryStrategy(): GalleryChipStrategy {
        return GalleryChipStrategy(
            observerDownloadTaskSize = true,
            startDownloadService = true,
            startCollectHaveDownloadedTaskList = false,
            collectDownloadTaskList = true,
            supportBreakpointContinue = true,
            isCompositeDownloadTaskKey = false,
            isDispatchStatusListener = true,
        )
    }

    override fun checkFileIsJoinDownload(fileName: String) = DownloaderExecutor.checkFileIsJoinDownload(fileName)

    override fun requestNotDownloadedList(): MutableList<DownloadTask>? = DownloaderExecutor.getJonDownloadTaskList().toMutableList()

    override fun collectHaveDownloadedTask() {
    }

    override fun observerDownloadTaskSizeChange() {
        coroutineScope.launch(block = observerDownloadTaskSizeChangeBlock())
    }

    override fun isDownloadWorking() = DownloaderExecutor.isDownloading()

    override fun resumeDownload(task: DownloadTask) = DownloaderExecutor.resumeDownload(task.getResourcePath())

    override fun pauseDownload(task: DownloadTask) = DownloaderExecutor.pause(task.getResourcePath())

    override fun removeDownload(task: DownloadTask) = DownloaderExecutor.removeDownload(task.getResourcePath())

    override fun batchRemoveDownloadByFileNames(deleteDownloadingList: MutableList<String>) =
        DownloaderExecutor.batchRemoveDownloadByFileNames(deleteDownloadingList)

    override suspend fun removeDownload(fileName: String) = DownloaderExecutor.removeDownloadByFileName(fileName)

    override fun removeAllTask() = DownloaderExecutor.removeAllDownload()

    override fun supportHttpDownload() = true

    override fun observerDownloadEventListener(lifecycleOwner: LifecycleOwner, downloadStatusCallback: DownloadStatusCallback) =
        SupportHttpDownloadStatusDispatchCompatManager.observerDownloadEventListener(lifecycleOwner, downloadStatusCallback)

    override fun supportBreakpointDownloadContinue() = true

    override fun clearGalleryHoldData() {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        CameraGalleryTabDataManager.cleanVideoCateFileCache()
        CameraGalleryTabDataManager.cleanPhotoCateFileCache()
        CameraGalleryTabDataManager.cleanLockCateFileCache()
    }
}
