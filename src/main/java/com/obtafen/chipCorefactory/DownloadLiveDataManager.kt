/*
 * Download progress as the album and download screens see it: a state change of one file, the
 * running figures of one download, and the counter of a batch (for chips whose SDK downloads
 * without the HTTP downloader).
 */
package com.obtafen.chipCorefactory

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.obtafen.downloader.callback.DownloaderEvent
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.observable.DownloaderObservableExcutor

object DownloadLiveDataManager {
    /** status follows the task states: 1 ready, 2 paused, 3 downloading, 4 error, 5 done, 6 removed. */
    class DownloadState(val fileName: String, val resourcePath: String, val status: Int)

    class DownloadingSpeedProgress(
        val task: DownloadTask, val path: String, val state: Int, val progress: Int,
        val downloadingSpeed: String, val receiveSize: String, val totalSize: String
    ) {
        override fun toString() = "DownloadingSpeedProgress($path, state=$state, $progress%, $downloadingSpeed, $receiveSize/$totalSize)"
    }

    class DownloadCounter(val totalDownloadTask: Int, val success: Int, val failed: Int)

    private val downloadCounterLiveData = MutableLiveData<DownloadCounter>()

    fun getDownloadCounterLiveData(): MutableLiveData<DownloadCounter> = downloadCounterLiveData
}

interface DownloadStatusCallback {
    fun updateDownloadStatus(downloadState: DownloadLiveDataManager.DownloadState)
    fun updateDownloadingSpeedProgress(downloadingSpeedProgress: DownloadLiveDataManager.DownloadingSpeedProgress)
}

/** Turns the HTTP downloader's events into DownloadStatusCallback calls for as long as the owner lives. */
object SupportHttpDownloadStatusDispatchCompatManager {
    fun observerDownloadEventListener(owner: LifecycleOwner, callback: DownloadStatusCallback) {
        val event = object : DownloaderEvent {
            fun state(task: DownloadTask, status: Int) =
                callback.updateDownloadStatus(DownloadLiveDataManager.DownloadState(task.name, task.resourcePath, status))

            override fun onReadyDownload(task: DownloadTask) = state(task, 1)
            override fun onStartDownload(task: DownloadTask) = state(task, 3)
            override fun onDownloadPause(task: DownloadTask) = state(task, 2)
            override fun onDownloadError(task: DownloadTask, exception: Exception) = state(task, 4)
            override fun onDownloadComplete(task: DownloadTask) = state(task, 5)
            override fun onDownloadCancel(task: DownloadTask) = state(task, 6)
            override fun onDownloadingSpeedProgress(
                task: DownloadTask, progress: Int, receiveSize: String, totalSize: String, path: String, downloadingSpeed: String
            ) = callback.updateDownloadingSpeedProgress(
                DownloadLiveDataManager.DownloadingSpeedProgress(task, path, 3, progress, downloadingSpeed, receiveSize, totalSize)
            )
        }
        DownloaderObservableExcutor.observe(owner, event)
    }
}
