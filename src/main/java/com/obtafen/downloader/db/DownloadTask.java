package com.obtafen.downloader.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.obtafen.downloader.define.RemoteFile;

/**
 * One download as the task database keeps it. resourcePath is the owner flag, "*#@" and the
 * remote url; status is 1 ready, 2 paused, 3 downloading, 4 error, 5 done, 6 removed; type is 2 for
 * a video, 1 otherwise.
 */
@Entity(tableName = DownloadTaskDataBase.TABLE_NAME_TASKS)
public class DownloadTask {
    @PrimaryKey
    @NonNull
    public String resourcePath = "";
    public String name = "";
    public String coverUrl = "";
    public int status;
    public long size;
    public int type;
    public String fileSize;
    public String receiveSize;
    public long receiveLength;
    public int progress;
    @NonNull
    public String downloadingSpeed = "";

    public DownloadTask() {
    }

    @Ignore
    public DownloadTask(RemoteFile file) {
        resourcePath = file.getPath();
        name = file.getName();
        coverUrl = file.getCoverUrl();
        size = file.getSize();
        status = file.getStatus();
        progress = file.getProgress();
        String lower = name.toLowerCase();
        type = file.getFileType() != -1 ? file.getFileType()
                : lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".lrv") ? 2 : 1;
    }

    @NonNull
    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public String toString() {
        return "DownloadTask{" + resourcePath + ", status=" + status + ", progress=" + progress + "}";
    }
}
