/*
 * The iCatch camera's album: files are listed, deleted and downloaded through the SDK (no HTTP),
 * one at a time. A download batch runs in the background; each file is a DownloadTask that the
 * download list shows (1 ready, 3 downloading, 5 done, 4 failed), its state and its progress at
 * the end go to the observer of observerDownloadEventListener and the batch counter to
 * DownloadLiveDataManager. A finished file is copied into the phone's album, as HTTP downloads
 * are. Locking and liking are not offered by this camera.
 */
package com.obtafen.icatch.compoment

import android.text.format.Formatter
import androidx.lifecycle.LifecycleOwner
import com.evsalor.reliant.customer.type.ICatchFile
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.downloader.copyFileToDCIMDir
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
    private val tasks = CopyOnWriteArrayList<DownloadTask>()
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

    /** Saves the files under storagePath, or the app's cache folder when it is empty, and copies each into the album. */
    override fun download(storagePath: String, downloadList: MutableList<MediaInfo>) {
        val dir = storagePath.ifEmpty { ChipCoreModuleContext.getAppContext().cacheDir.path }
        downloadList.filter { d -> queue.none { it.name == d.name } }.forEach { media ->
            queue.add(media)
            tasks.removeIf { it.name == media.name }
            tasks.add(DownloadTask().apply { resourcePath = File(dir, media.name).path; name = media.name; size = media.size; type = media.type; status = 1 })
        }
        if (downloadJob?.isActive == true) return
        downloadJob = scope.launch {
            var success = 0
            var failed = 0
            val total = queue.size
            while (queue.isNotEmpty()) {
                val media = queue.removeAt(0)
                val task = tasks.lastOrNull { it.name == media.name } ?: continue
                val target = task.resourcePath
                report(task, 3)
                val ok = ICatchCore.startDownload(media.toICatchFile(), target)
                if (ok) success++ else failed++
                if (ok) copyFileToDCIMDir(File(target), media.name)
                report(task, if (ok) 5 else 4)
                DownloadLiveDataManager.getDownloadCounterLiveData().postValue(DownloadLiveDataManager.DownloadCounter(maxOf(total, success + failed + queue.size), success, failed))
            }
        }
    }

    private suspend fun report(task: DownloadTask, status: Int) = withContext(Dispatchers.Main) {
        task.status = status
        if (status == 5) {
            val size = Formatter.formatFileSize(ChipCoreModuleContext.getAppContext(), task.size)
            statusCallback?.updateDownloadingSpeedProgress(DownloadLiveDataManager.DownloadingSpeedProgress(task, task.resourcePath, 3, 100, "", size, size))
        }
        statusCallback?.updateDownloadStatus(DownloadLiveDataManager.DownloadState(task.name, task.resourcePath, status))
    }

    override fun stopAllDownload() = cancelAllDownload()
    override fun pauseAllDownload() = cancelAllDownload()
    override fun resumeAllDownload() {}

    override fun cancelAllDownload() {
        queue.clear()
        tasks.clear()
        if (downloadJob?.isActive == true) scope.launch { ICatchCore.cancelDownload() }
    }

    /** Camera videos open in the iCatch player, which MainActivity starts on a PreviewFileEvent. */
    override fun getGalleryStrategy() = GalleryChipStrategy(useCompatPreviewMode = false)
    override fun checkFileIsJoinDownload(fileName: String) = queue.any { it.name == fileName }
    /** The tasks not yet done, as HTTP downloads list theirs. */
    override fun requestNotDownloadedList(): MutableList<DownloadTask>? = tasks.filter { it.status != 5 }.toMutableList()
    override fun collectHaveDownloadedTask() {}
    override fun observerDownloadTaskSizeChange() {}
    override fun isDownloadWorking() = downloadJob?.isActive == true
    override fun resumeDownload(task: DownloadTask) {}
    override fun pauseDownload(task: DownloadTask) {}
    override fun removeDownload(task: DownloadTask) { queue.removeIf { it.name == task.name }; tasks.remove(task) }
    override fun batchRemoveDownloadByFileNames(deleteDownloadingList: MutableList<String>) { queue.removeIf { it.name in deleteDownloadingList } }
    override suspend fun removeDownload(fileName: String) { queue.removeIf { it.name == fileName } }
    override fun removeAllTask() { queue.clear(); tasks.clear() }
    override fun supportHttpDownload() = false

    override fun observerDownloadEventListener(lifecycleOwner: LifecycleOwner, downloadStatusCallback: DownloadStatusCallback) {
        statusCallback = downloadStatusCallback
    }

    override fun supportBreakpointDownloadContinue() = false
    override fun clearGalleryHoldData() {}
}
