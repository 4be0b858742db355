/*
 * Holds a remote file's download details; construction fills in a default name and a
 * cache-directory local path, then, after the name is derived, tags the remote path with the owner
 * flag.
 */
package com.obtafen.downloader.define

import com.obtafen.downloader.Logger
import com.obtafen.downloader.excute.DownloaderExecutor

class RemoteFile constructor(
    var path: String,
    var name: String = "",
    var size: Long = 0L,
    var coverUrl: String = "",
    var localPath: String = "",
    var progress: Int = 0,
    var status: Int = 0
) {
    var fileType: Int = -1

    init {
        if (name.isEmpty()) {
            // For "a/b/c.mp4" this yields "c.mp4"; without a slash lastIndexOf returns -1, so the
            // whole path is kept.
            name = path.substring(path.lastIndexOf("/") + 1)
            Logger.print("默认文件名：$name")
        } else {
            Logger.print("已设置的文件名：$name")
        }
        if (localPath.isEmpty()) {
            localPath = "${DownloaderExecutor.appContext.cacheDir.path}/${name}"
            Logger.print("默认存储路径：$localPath")
        } else {
            Logger.print("已设置的存储路径：$localPath")
        }

        path = "${DownloaderExecutor.ownerFlag}*#@$path"
    }

}
