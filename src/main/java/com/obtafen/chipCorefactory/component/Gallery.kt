/*
 * Declares the album a chip supplies: listing camera files, batch delete, lock and like, and
 * control of downloads to the phone. Each batch operation reports through blockProcess and
 * blockFinish, and each of these gets a success list and a failure list. getGalleryStrategy
 * returns the flags that tell callers which download features apply, such as breakpoint resume or
 * paging. The default count block collects the downloader's flow and writes each count on the main
 * thread, because LiveData.value may only be set there.
 */
package com.obtafen.chipCorefactory.component

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.excute.DownloaderExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A chip's camera album: list, delete, lock and like files, and download them to the phone. */
interface Gallery {
    /**
     * The default only logs with the tag Gallery, so a failure reaching it is otherwise dropped
     * unless a chip overrides this.
     */
    fun onError(e: Throwable) {
        Log.e("Gallery", "gallery error: $e")
    }

    /**
     * Whether a chip pages by page and the index range is shown by
     * GalleryChipStrategy.supportPagingLoading. Its default, false, fits a chip whose list comes
     * whole in one request.
     */
    suspend fun getMediaFiles(type: Int, page: Int, startIndex: Int, toIndex: Int): List<MediaInfo>

    suspend fun deleteCameraMediaFiles(
        deleteList: MutableList<MediaInfo>,
        blockProcess: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit),
        blockFinish: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit)
    )

    suspend fun lockCameraMediaFile(
        fileList: MutableList<MediaInfo>, action: Int,
        blockProcess: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit),
        blockFinish: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit)
    )

    suspend fun likeCameraMediaFile(
        fileList: MutableList<MediaInfo>, action: Int,
        blockProcess: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit),
        blockFinish: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit)
    )

    suspend fun releaseGalleryData()
    fun download(storagePath: String, downloadList: MutableList<MediaInfo>)
    fun stopAllDownload()
    fun pauseAllDownload()
    fun resumeAllDownload()
    fun cancelAllDownload()
    fun getGalleryStrategy(): GalleryChipStrategy
    fun checkFileIsJoinDownload(fileName: String): Boolean
    /**
     * The result may be null as well as empty, so a caller must check both.
     */
    fun requestNotDownloadedList(): MutableList<DownloadTask>?
    fun collectHaveDownloadedTask()
    fun observerDownloadTaskSizeChange()
    fun isDownloadWorking(): Boolean
    fun resumeDownload(task: DownloadTask)
    fun pauseDownload(task: DownloadTask)
    fun removeDownload(task: DownloadTask)
    fun batchRemoveDownloadByFileNames(deleteDownloadingList: MutableList<String>)
    /**
     * This overload finds the task by file name and suspends. The one above takes the task itself.
     */
    suspend fun removeDownload(fileName: String)
    fun removeAllTask()
    fun supportHttpDownload(): Boolean
    /**
     * The HTTP downloader's events can reach this callback through
     * SupportHttpDownloadStatusDispatchCompatManager. That manager maps them to status 1 ready, 2
     * paused, 3 downloading, 4 error, 5 done and 6 removed, for as long as the owner lives.
     */
    fun observerDownloadEventListener(lifecycleOwner: LifecycleOwner, downloadStatusCallback: DownloadStatusCallback)
    fun supportBreakpointDownloadContinue(): Boolean
    fun clearGalleryHoldData()

    /** For HTTP downloads: keeps the count of unfinished tasks in CameraALiveDataManager as it changes. */
    fun observerDownloadTaskSizeChangeBlock(): suspend CoroutineScope.() -> Unit = {
        DownloaderExecutor.getUnCompleteTaskSize().collect { count ->
            withContext(Dispatchers.Main) { CameraALiveDataManager.unCompleteTaskSizeLiveData.value = count }
        }
    }
}
