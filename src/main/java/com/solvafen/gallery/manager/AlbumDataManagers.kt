/*
 * The two album stores: the tab lists and the selection of the phone's album and of the camera's.
 */
package com.solvafen.gallery.manager

import com.obtafen.chipCorefactory.model.MediaInfo
import com.solvafen.gallery.FileFilter
import com.solvafen.gallery.base.AbsAlbumDataOperation
import com.solvafen.gallery.datamodel.DateItem

object LocalAlbumDataManager : AbsAlbumDataOperation()

object CameraAlbumDataManager : AbsAlbumDataOperation() {

    /**
     * Merges a page of cate's files into dataSource with its date headers. With replace, or into an
     * empty list, the list is rebuilt and successFun asks for a full redraw; otherwise the page is
     * appended (its first header dropped when that day is already the last one shown) and
     * positionStartFun gets the first new position and the count.
     */
    fun updateList(
        dataSource: MutableList<Any>, page: MutableList<MediaInfo>, cate: Int, replace: Boolean,
        successFun: () -> Unit, positionStartFun: (Int, Int) -> Unit
    ) {
        val grouped = FileFilter.filterGroupCategory(page).toMutableList()
        grouped.forEach { if (it is MediaInfo) it.mediaCategory = cate }
        if (replace || dataSource.isEmpty()) {
            dataSource.clear()
            dataSource.addAll(grouped)
            successFun()
            return
        }
        val lastDay = dataSource.filterIsInstance<DateItem>().lastOrNull()?.dateYmd
        if (lastDay != null && (grouped.firstOrNull() as? DateItem)?.dateYmd == lastDay) grouped.removeAt(0)
        val start = dataSource.size
        dataSource.addAll(grouped)
        positionStartFun(start, grouped.size)
    }

    /** Files deleted from the phone's album are no longer downloaded copies of the camera's. */
    fun updateDeleteLocalFileFlag(deleted: List<MediaInfo>) {
        val names = deleted.map { it.name }.toSet()
        listOf(allMediaSource, videoMediaSource, photoMediaSource, lockMediaSource, likeMediaSource).forEach { list ->
            list.filterIsInstance<MediaInfo>().filter { it.name in names }.forEach {
                it.local = false
                it.downloadStatus = 0
                it.downloadProgress = 0
                it.uri = null
            }
        }
    }
}

/** Drops deleted files from every tab list of the store, with the date headers left without files. */
fun AbsAlbumDataOperation.removeMediaFiles(deleted: List<MediaInfo>) {
    val names = deleted.map { it.name }.toSet()
    selectMediaList.removeAll { it.name in names }
    listOf(allMediaSource, videoMediaSource, photoMediaSource, lockMediaSource, likeMediaSource).forEach { list ->
        list.removeAll { it is MediaInfo && it.name in names }
        list.removeAll { it is DateItem && list.none { m -> m is MediaInfo && m.dateYmd == it.dateYmd } }
    }
}
