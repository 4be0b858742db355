package com.obtafen.downloader.define

/** Running figures of one download: bytes received (with any resumed part), total bytes, percent. */
class DownloadProgress(val path: String) {
    var receiveLength = 0L
    var totalLength = 0L
    var progress = 0
    override fun toString() = "DownloadProgress($path, $receiveLength/$totalLength, $progress%)"
}
