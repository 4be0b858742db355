package com.obtafen.chipCorefactory.model;

import android.net.Uri;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One file on the camera's card or in the phone's album. type is 1 photo, 2 video, 0 other;
 * create_date is in epoch seconds and time the video length in seconds. The download fields
 * follow the downloader's task states (5 is done).
 */
public class MediaInfo implements Serializable {
    public String name = "";
    public String path = "";
    public String source = "";
    public String cover_url = "";
    public String thumb_url = "";
    public transient Uri uri;
    public String fileId = "";
    public int type;
    public long create_date;
    public long size;
    public int time;
    public int fileWidth;
    public int fileHeight;
    public int frameRate;
    public int mediaCategory;
    public int downloadStatus;
    public int downloadProgress;
    public String downloadingSpeed = "";
    public boolean local;
    public boolean lock;
    public boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getFileId() { return fileId; }
    public long getCreate_date() { return create_date; }
    public long getSize() { return size; }
    public int getFrameRate() { return frameRate; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public boolean isLock() { return lock; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /** The creation day as a number, e.g. 20240501, by which the album groups its files. */
    public long getDateYmd() {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(create_date * 1000)));
    }

    @Override
    public String toString() {
        return "MediaInfo{name=" + name + ", path=" + path + ", type=" + type + ", size=" + size
                + ", create_date=" + create_date + ", time=" + time + ", downloadStatus=" + downloadStatus + "}";
    }
}
