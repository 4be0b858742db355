/*
 * Sorts album files newest first, puts a date header before each day's files, and hands the
 * lists of the camera album's tabs to the group fragment through channel events.
 */
package com.solvafen.gallery

import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.frame.channel.sendEvent
import com.solvafen.gallery.datamodel.DateItem
import com.solvafen.gallery.event.OnLoadRemoteAllMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemoteLockedMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemotePhotoMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemoteVideoMediaProcessEvent

object FileFilter {

    /** [DateItem(20240502), files of that day..., DateItem(20240501), ...], newest first. */
    fun filterGroupCategory(files: List<MediaInfo>): List<Any> {
        val result = mutableListOf<Any>()
        files.sortedByDescending { it.create_date }.groupBy { it.dateYmd }.forEach { (day, list) ->
            result.add(DateItem(day, "%d-%02d-%02d".format(day / 10000, day / 100 % 100, day % 100)))
            result.addAll(list)
        }
        return result
    }

    private fun group(files: List<MediaInfo>, cate: Int) = filterGroupCategory(files).onEach { if (it is MediaInfo) it.mediaCategory = cate }

    fun filterAllCateFiles(files: List<MediaInfo>, notify: Boolean, paged: Boolean): List<Any> =
        group(files, 0).also { if (notify) sendEvent(OnLoadRemoteAllMediaProcessEvent(it, paged)) }

    /** fromAll: files holds every kind, so the videos are picked out first. */
    fun filterVideoCateFiles(files: List<MediaInfo>, fromAll: Boolean, notify: Boolean, paged: Boolean): List<Any> =
        group(if (fromAll) files.filter { it.type == 2 } else files, 2).also { if (notify) sendEvent(OnLoadRemoteVideoMediaProcessEvent(it, paged)) }

    fun filterPhotoCateFiles(files: List<MediaInfo>, fromAll: Boolean, notify: Boolean, paged: Boolean): List<Any> =
        group(if (fromAll) files.filter { it.type == 1 } else files, 1).also { if (notify) sendEvent(OnLoadRemotePhotoMediaProcessEvent(it, paged)) }

    fun filterLockCateFiles(files: List<MediaInfo>, fromAll: Boolean, notify: Boolean, paged: Boolean): List<Any> =
        group(if (fromAll) files.filter { it.isLock } else files, 3).also { if (notify) sendEvent(OnLoadRemoteLockedMediaProcessEvent(it, paged)) }
}
