/*
 * The iCatch camera's album: files are listed, deleted and downloaded through the SDK (no HTTP),
 * one at a time. A download batch runs in the background; each file's state goes to the observer
 * of observerDownloadEventListener (3 downloading, 5 done, 4 failed, 6 cancelled) and the batch
 * counter to DownloadLiveDataManager. Locking and liking are not offered by this camera.
 */
package com.obtafen.icatch.compoment

import androidx.lifecycle.LifecycleOwner
import com.evsalor.reliant.customer.type.ICatchFile
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.icatch.core.ICatchCore
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ICatchGallery : Gallery {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val queue = CopyOnWriteArrayList<MediaInfo>()
    private var downloadJob: Job? = null
    private var statusCallback: DownloadStatusCallback? = null

    private fun MediaInfo.toICatchFile() = ICatchFile(fileId.toInt(), type, path, name, create_date)

    /** type: 0 all, 1 photos, 2 videos; the files from startIndex up to toIndex of that list (all when toIndex is -1, as the whole album asks). */
    override suspend fun getMediaFiles(type: Int, page: Int, startIndex: Int, toIndex: Int): List<MediaInfo> = withContext(Dispatchers.IO) {
        val files = ICatchCore.fileOperation.getFileList(type)
        files.subList(startIndex.coerceIn(0, files.size), if (toIndex < 0) files.size else toIndex.coerceIn(0, files.size)).map { f ->
            MediaInfo().apply {
                fileId = f.fileHandle.toString(); this.type = f.fileType; name = f.fileName; path = f.filePath
                size = f.fileSize; create_date = f.fileDate; fileWidth = f.fileWidth; fileHeight = f.fileHeight
                mediaCategory = f.fileType
            }
        }
    }

    override suspend fun deleteCameraMediaFiles(
        deleteList: MutableList<MediaInfo>,
        blockProcess: (successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit,
        blockFinish: (successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit
    ) {
        val byHandle = deleteList.associateBy { it.fileId.toInt() }
        ICatchCore.deleteFile(deleteList.map { it.toICatchFile() }) { fail, success ->
            val ok = success.mapNotNull { byHandle[it.fileHandle] }.toMutableList()
            val failed = fail.mapNotNull { byHandle[it.fileHandle] }.toMutableList()
            blockProcess(ok, failed)
            blockFinish(ok, failed)
        }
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

    override suspend fun releaseGalleryData() = cancelAllDownload()

    /** Saves the files under storagePath, or the app's own files folder when it is empty. */
    override fun download(storagePath: String, downloadList: MutableList<MediaInfo>) {
        queue.addAll(downloadList.filter { d -> queue.none { it.name == d.name } })
        if (downloadJob?.isActive == true) return
        downloadJob = scope.launch {
            val dir = storagePath.ifEmpty { ChipCoreModuleContext.getAppContext().getExternalFilesDir(null)!!.path }
            var success = 0
            var failed = 0
            val total = queue.size
            while (queue.isNotEmpty()) {
                val media = queue.removeAt(0)
                val target = File(dir, media.name).path
                report(media, target, 3)
                val ok = ICatchCore.startDownload(media.toICatchFile(), target)
                if (ok) success++ else failed++
                report(media, target, if (ok) 5 else 4)
                DownloadLiveDataManager.getDownloadCounterLiveData().postValue(DownloadLiveDataManager.DownloadCounter(total, success, failed))
            }
        }
    }

    private suspend fun report(media: MediaInfo, target: String, status: Int) = withContext(Dispatchers.Main) {
        statusCallback?.updateDownloadStatus(DownloadLiveDataManager.DownloadState(media.name, target, status))
    }

    override fun stopAllDownload() = cancelAllDownload()
    override fun pauseAllDownload() = cancelAllDownload()
    override fun resumeAllDownload() {}

    override fun cancelAllDownload() {
        queue.clear()
        if (downloadJob?.isActive == true) scope.launch { ICatchCore.cancelDownload() }
    }

    override fun getGalleryStrategy() = GalleryChipStrategy()
    override fun checkFileIsJoinDownload(fileName: String) = queue.any { it.name == fileName }
    override fun requestNotDownloadedList(): MutableList<DownloadTask>? = null
    override fun collectHaveDownloadedTask() {}
    override fun observerDownloadTaskSizeChange() {}
    override fun isDownloadWorking() = downloadJob?.isActive == true
    override fun resumeDownload(task: DownloadTask) {}
    override fun pauseDownload(task: DownloadTask) {}
    override fun removeDownload(task: DownloadTask) { queue.removeIf { it.name == task.name } }
    override fun batchRemoveDownloadByFileNames(deleteDownloadingList: MutableList<String>) { queue.removeIf { it.name in deleteDownloadingList } }
    override suspend fun removeDownload(fileName: String) { queue.removeIf { it.name == fileName } }
    override fun removeAllTask() = queue.clear()
    override fun supportHttpDownload() = false

    override fun observerDownloadEventListener(lifecycleOwner: LifecycleOwner, downloadStatusCallback: DownloadStatusCallback) {
        statusCallback = downloadStatusCallback
    }

    override fun supportBreakpointDownloadContinue() = false
    override fun clearGalleryHoldData() {}
}
