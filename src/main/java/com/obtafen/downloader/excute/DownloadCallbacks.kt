/*
 * Two levels report here. DownloadRequestCallbackExcutor names a download only by its remote path.
 * Every DownloadCallbackExcutor method except onCallFileLength also passes the DownloadCallExcutor
 * itself.
 */
package com.obtafen.downloader.excute

/** What a running DownloadCallExcutor reports to the executor that owns the queue. */
interface DownloadCallbackExcutor {
    fun onReadyDownload(call: DownloadCallExcutor)
    fun onStartDownload(call: DownloadCallExcutor)
    fun onDownloadingProgress(progress: Int, receiveLength: Long, call: DownloadCallExcutor)
    fun onDownloadingSpeed(remotePath: String, downloadSpeed: String, call: DownloadCallExcutor)
    fun onCallFileLength(path: String, fileLength: Long)
    /**
     * exception may be null; DownloaderObservableExcutor.dispatchErrorEvent puts a generic
     * exception in its place before observers see it.
     */
    fun onDownloadError(call: DownloadCallExcutor, exception: Exception?)
    fun onDownloadCancel(call: DownloadCallExcutor)
    fun onDownloadFileExisted(path: String, totalSizeLength: Long, call: DownloadCallExcutor)
    fun onDownloadPause(call: DownloadCallExcutor)
    fun onDownloadComplete(call: DownloadCallExcutor)
}

/** What a DownloadRequestExcutor reports while it reads the response. */
interface DownloadRequestCallbackExcutor {
    fun onCallDownloadingProgress(progress: Int, receiveLength: Long, path: String)
    fun onCallDownloadSpeed(remotePath: String, downloadSpeed: String)
    fun onCallFileLength(path: String, fileLength: Long)
    fun onCallDownloadFileExisted(code: Int, remotePath: String, totalSizeLength: Long)
}
