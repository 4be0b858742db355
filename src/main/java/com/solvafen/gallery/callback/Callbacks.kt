/*
 * Callbacks between the album group fragments, their child grids and the preview lists.
 */
package com.solvafen.gallery.callback

import com.obtafen.chipCorefactory.model.MediaInfo
import com.solvafen.gallery.view.AlbumItemView

/** What a group fragment tells its child grids. */
interface AlbumEventDelegate {
    fun onItemSelectUpdate(view: AlbumItemView, item: MediaInfo, position: Int, selected: Boolean)
    fun onRenderAlbumData(cate: Int, mediaList: List<Any>, isPaged: Boolean)
    fun onLoadingAlbum()
    fun onClearGroupSelect(dateYMD: Long)
    fun onEditMode(isEditMode: Boolean)
}

/** A date header's select button was pressed. */
interface SelectAlbumGroupCallback {
    fun onSelectAlbumGroupCallback(select: Boolean, dateYmd: Long, groupPosition: Int)
}

/** A preview page asks to play or stop its video. */
interface OnPreviewCallback {
    fun onPlay(position: Int, mediaInfo: MediaInfo)
}

interface OnPreviewItemChildClickListener {
    fun onItemChildClick(position: Int, mediaInfo: MediaInfo)
}

interface OnPreviewItemClickListener {
    fun onItemClick(position: Int, mediaInfo: MediaInfo)
}
