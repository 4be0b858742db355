package com.obtafen.chipCorefactory

import com.obtafen.chipCorefactory.model.MediaInfo

/** The camera album's file lists per tab, kept while the album is open and dropped with the clean calls. */
object CameraGalleryTabDataManager {
    val allCateFileCache = mutableListOf<MediaInfo>()
    val videoCateFileCache = mutableListOf<MediaInfo>()
    val photoCateFileCache = mutableListOf<MediaInfo>()
    val lockCateFileCache = mutableListOf<MediaInfo>()

    fun cleanAllCateFileCache() = allCateFileCache.clear()
    fun cleanVideoCateFileCache() = videoCateFileCache.clear()
    fun cleanPhotoCateFileCache() = photoCateFileCache.clear()
    fun cleanLockCateFileCache() = lockCateFileCache.clear()
}
