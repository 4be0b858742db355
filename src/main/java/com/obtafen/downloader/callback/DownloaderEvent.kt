/*
 * Callback contract for a download task's lifecycle (ready, start, progress, speed, completion,
 * pause, error and cancellation), each call given the affected DownloadTask.
 */
package com.obtafen.downloader.callback

import com.obtafen.downloader.db.DownloadTask

interface DownloaderEvent {

    fun onReadyDownload(task: DownloadTask)

    fun onStartDownload(task: DownloadTask)

    /**
     * Has an empty default body, so implementers may skip raw byte-count progress.
     */
    fun onDownloadingProgress(
        task: DownloadTask,
        progress: Int,
        receiveLength: Long,
        path: String
    ) {
    }

    fun onDownloadingSpeedProgress(task: DownloadTask, progress: Int, receiveSize: String, totalSize: String, path: String, downloadingSpeed: String)

    fun onDownloadComplete(task: DownloadTask)

    fun onDownloadPause(task: DownloadTask)

    fun onDownloadError(task: DownloadTask, exception: Exception)

    fun onDownloadCancel(task: DownloadTask)

}
