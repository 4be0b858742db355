package com.solvafen.gallery.view

import com.obtafen.chipCorefactory.model.MediaInfo

/** The preview list reports the file now on screen. */
interface OnViewingMediaFile {
    fun previewingMediaFile(mediaInfo: MediaInfo, position: Int)
}
