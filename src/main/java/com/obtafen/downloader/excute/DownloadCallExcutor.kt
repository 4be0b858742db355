/*
 * Runs one DownloadTask as a Runnable: execute() submits it to the shared task executor and
 * reports readiness, while run() reports start, drives a DownloadRequestExcutor built from the
 * task's resource path and name, forwards its progress, speed and file-length callbacks to the
 * DownloadCallbackExcutor, and finally maps the request's result code to one terminal callback.
 * cancel() goes straight to the same request, whatever thread calls it.
 */
package com.obtafen.downloader.excute

import com.obtafen.downloader.Logger
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.DownloadProgress

class DownloadCallExcutor constructor(
    val task: DownloadTask,
    private val downloadCallback: DownloadCallbackExcutor
) :
    Runnable {

    /**
     * Set to this in execute(); run() and its anonymous request callback pass it on, so run()
     * relies on execute() having been called first, or reading the uninitialized property throws.
     */
    private lateinit var downloadCall: com.obtafen.downloader.excute.DownloadCallExcutor
    private val request = DownloadRequestExcutor(task.resourcePath, task.name)
    val progress: DownloadProgress = request.progress

    fun cancel(abortType: Int = 1) {
        Logger.print("cancel: Thread == ${Thread.currentThread().name}")
        request.cancelDownload(abortType)
    }

    fun execute(): com.obtafen.downloader.excute.DownloadCallExcutor {
        downloadCall = this@DownloadCallExcutor
        // Ready is reported before the task is queued, so a free executor thread's
        // onStartDownload always follows it.
        downloadCallback.onReadyDownload(this)
        DownloaderExecutor.taskExecutors.execute(this)
        Logger.print("execute执行准备下载：${DownloaderExecutor.getRealDownloadPath(task)}")
        return this
    }

    override fun run() {
        downloadCallback.onStartDownload(this)
        val data = request.execute(object :
            DownloadRequestCallbackExcutor {
            override fun onCallDownloadingProgress(
                progress: Int,
                receiveLength: Long,
                path: String
            ) {
                downloadCallback.onDownloadingProgress(progress, receiveLength, downloadCall)
            }

            override fun onCallDownloadSpeed(
                remotePath: String,
                downloadSpeed: String
            ) {
                downloadCallback.onDownloadingSpeed(
                    remotePath,
                    downloadSpeed,
                    downloadCall
                )
            }

            override fun onCallFileLength(path: String, fileLength: Long) {
                downloadCallback.onCallFileLength(path, fileLength)
            }

            override fun onCallDownloadFileExisted(
                code: Int,
                remotePath: String,
                totalSizeLength: Long
            ) {

            }
        })
        // Codes map as 1 cancel, 2 error with the request's exception, 3 complete, 4 pause, 5 file
        // already existed; any other code triggers no callback.
        when (data.code) {
            2 -> {
                downloadCallback.onDownloadError(downloadCall, data.exception)
            }
            1 -> {
                downloadCallback.onDownloadCancel(downloadCall)
            }
            5 -> {
                downloadCallback.onDownloadFileExisted(
                    data.remotePath,
                    data.totalSizeLength,
                    downloadCall
                )
            }
            4 -> {
                downloadCallback.onDownloadPause(downloadCall)
            }
            3 -> {
                downloadCallback.onDownloadComplete(downloadCall)
            }
        }
    }

    override fun toString(): String {
        return "name:${task.name} | path:${task.resourcePath} | downloadStatus:${task.status}"
    }


}
