package com.obtafen.downloader.define

/** A task state: 1 ready, 2 paused, 3 downloading, 4 error, 5 done, 6 removed. */
@Retention(AnnotationRetention.SOURCE)
annotation class DownloadStatus
