/*
 * Holds the album's media lists and tracks a user selection of MediaInfo items, together with a
 * list of date keys (dateYmd) for the selected groups. Single-item, group and select-all updates
 * all change the same selectMediaList and selectDateCategory. Single-item changes report through a
 * callback and group changes through an optional one. Select-all posts an UpdateSelectNumberEvent
 * with the count instead. releaseSelectData clears the selection and releaseStoreData clears the
 * media lists.
 */
package com.solvafen.gallery.base

import android.util.Log
import com.solvafen.gallery.event.UpdateSelectNumberEvent
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.frame.channel.sendEvent

abstract class AbsAlbumDataOperation {
    private val TAG = AbsAlbumDataOperation::class.java.simpleName

    var allMediaSource = mutableListOf<Any>()
    var videoMediaSource = mutableListOf<Any>()
    var photoMediaSource = mutableListOf<Any>()
    var lockMediaSource = mutableListOf<Any>()
    var likeMediaSource = mutableListOf<Any>()

    var selectMediaList = mutableListOf<MediaInfo>()
    /**
     * May hold the same dateYmd several times, one entry per item added from that date;
     * updateSelectDateCate relies on these per-date counts.
     */
    var selectDateCategory = mutableListOf<Long>()

    /**
     * callback[selectMediaList,isEmpty]
     */
    fun updateSelectMediaInfo(
        mediaInfo: MediaInfo,
        selected: Boolean,
        updateSelectCallback: ((List<MediaInfo>, Boolean) -> Unit)
    ) {
        // Items match by name only; adding a name already selected or removing one not selected
        // throws, and the callback gets the live list plus whether it is now empty.
        val find = selectMediaList.find { it.name == mediaInfo.name }
        if (selected) {
            find?.let {
                throw RuntimeException("have same data media info,cant add again")
            } ?: kotlin.run {
                selectMediaList.add(mediaInfo)
            }
        } else {
            find?.let {
                if (!selectMediaList.remove(it)) {
                    throw RuntimeException("selectMediaList.remove failed")
                }
            } ?: kotlin.run {
                throw RuntimeException("have not same data media info,cant reduce")
            }
        }
        updateSelectCallback(selectMediaList, selectMediaList.size == 0)
    }

    fun updateSelectMediaInfosByGroup(
        mediaInfos: List<MediaInfo>,
        selected: Boolean,
        updateSelectCallback: ((List<MediaInfo>, Boolean) -> Unit)? = null,
    ) {

        if (selected) {
            // Drops every existing entry for the group's date, taken from the first item so an
            // empty list throws, then re-adds one entry per item. Example: 2 old entries for the
            // date and a group of 3 leave 3 entries.
            val filterYmd = selectDateCategory.filter { it == mediaInfos[0].dateYmd }
            val removeRet = selectDateCategory.removeAll(filterYmd)
            Log.i(
                TAG,
                "updateSelectMediaInfosByGroup -- 清除掉相同日期的DateYmd group:" + removeRet + ";removeRet filterYmd : " + filterYmd
            )
            mediaInfos.forEach {
                if (selectMediaList.contains(it).not()) {
                    selectMediaList.add(it)
                }
                selectDateCategory.add(it.dateYmd)
            }

        } else {
            // Matching here uses equality through contains and remove, not names, and each item
            // removes at most one entry for its date.
            mediaInfos.forEach {
                if (selectMediaList.contains(it)) {
                    selectMediaList.remove(it)
                }
                if (selectDateCategory.contains(it.dateYmd)) {
                    selectDateCategory.remove(it.dateYmd)
                }
            }

        }
        Log.i(
            TAG,
            "updateSelectMediaInfosByGroup " +
                    "\nselectDateCategory :$selectDateCategory" +
                    "\nselectMediaList:$selectMediaList"
        )
        updateSelectCallback?.invoke(
            selectMediaList,
            selectMediaList.size == 0,
        )
    }

    fun updateSelectMediaInfosByAllSelect(dataSource: List<Any>, enableAll: Boolean) {
        if (enableAll) {
            dataSource.filterIsInstance<MediaInfo>().forEach {
                // Each newly selected item adds one entry for its date, as group selection does.
                if (selectMediaList.contains(it).not()) {
                    selectMediaList.add(it)
                    selectDateCategory.add(it.dateYmd)
                }
            }
        } else {
            selectDateCategory.clear()
            selectMediaList.clear()
        }
        sendEvent(UpdateSelectNumberEvent(selectMediaList.size))
    }

    /**
     * @isAdd true: 添加，false：移除
     *
     * @notFound 没有找到相同的dateYmd
     * @callbackSelectedGroupIds 返回剩余的相同dateYmd
     */
    fun updateSelectDateCate(
        dateYmd: Long,
        isAdd: Boolean,
        notFound: ((dateYmd: Long) -> Unit)? = null,
        callbackSelectedGroupIds: ((List<Long>) -> Unit)? = null
    ) {
        if (isAdd) {
            selectDateCategory.add(dateYmd)
        } else {
            if (selectDateCategory.contains(dateYmd)) {
                // remove deletes only one occurrence, and notFound fires only once the last entry
                // for that date is gone. Example: [d, d] becomes [d] with no call; the next
                // removal gives [] and calls notFound(d).
                selectDateCategory.remove(dateYmd)
                if (selectDateCategory.contains(dateYmd).not() && notFound != null) {
                    notFound(dateYmd)
                }
            } else {
                throw RuntimeException("没有找到相同的DateYMD，请确保之前已经添加成功")
            }
        }
        // The callback gets the remaining entries for dateYmd, which may be empty, but it is
        // skipped entirely when the whole list is empty.
        if (selectDateCategory.size > 0) {
            val findIds = selectDateCategory.filter { it == dateYmd }
            callbackSelectedGroupIds?.invoke(findIds)
        }
    }


    fun releaseSelectData() {
        selectDateCategory.clear()
        selectMediaList.clear()
    }

    fun releaseStoreData() {
        allMediaSource.clear()
        videoMediaSource.clear()
        photoMediaSource.clear()
        lockMediaSource.clear()
        likeMediaSource.clear()
    }

}
