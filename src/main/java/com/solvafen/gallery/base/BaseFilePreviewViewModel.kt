/*
 * Turns one MediaInfo into the label and value rows shown in a file info dialog, adding only the
 * fields that carry a value.
 */
package com.solvafen.gallery.base

import android.content.Context
import android.text.format.Formatter

import androidx.lifecycle.LifecycleOwner

import com.solvafen.gallery.dialog.FileInfoDialog.MenuItem
import com.android.utilkit.TimeFormat
import com.obtafen.chipCorefactory.model.MediaInfo

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * @Description：相册预览操作类
 */
abstract class BaseFilePreviewViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseAlbumOperationViewModel(lifecycleOwner, context) {
    /**
     * 获取文件的信息
     * @param mediaInfo MediaInfo
     * @return MutableList<MenuItem>
     */
    fun getFileInfo(mediaInfo: MediaInfo): MutableList<MenuItem> {
        val result = ArrayList<MenuItem>()
        // 文件名称
        val fileName = mediaInfo.name
        // 文件大小需要格式化为KB或MB
        val fileSize = mediaInfo.size
        // 视频或音频的时长  图片没有时长
        val duration = mediaInfo.time
        // 文件宽度
        val width = mediaInfo.fileWidth
        // 文件高度
        val height = mediaInfo.fileHeight
        // 视频帧率
        val frameRate = mediaInfo.frameRate
        // 文件类型 2=视频
        val type = mediaInfo.type
        // Local files show their source, and camera files show their path.
        val filePath = if (mediaInfo.isLocal) {
            mediaInfo.source
        } else {
            mediaInfo.path
        }
        // 时间戳
        val creatDate = mediaInfo.create_date
        // formatFileSize uses the context to produce units that follow the device's settings.
        val fileSizeValue = Formatter.formatFileSize(context, fileSize)
        // create_date is taken as seconds and multiplied by 1000 because Date expects
        // milliseconds; for example, 60 becomes 60000 ms.
        val dateValue = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(creatDate * 1000))
        val durationValue = TimeFormat.getTimeFormatValue(duration)
        // Rows follow a fixed order, and each is skipped when its text is empty or its number is
        // not positive, so an item with width 0 gets no Width row.
        if (fileName.isNotEmpty()) {
            result.add(MenuItem("File name", fileName))
        }
        if (filePath.isNotEmpty()) {
            result.add(MenuItem("Path", filePath))
        }
        if (width > 0) {
            result.add(MenuItem("Width", width.toString()))
        }
        if (height > 0) {
            result.add(MenuItem("Height", height.toString()))
        }
        if (frameRate > 0) {
            result.add(MenuItem("Frame rate", frameRate.toString()))
        }
        if (fileSizeValue.isNotEmpty()) {
            result.add(MenuItem("Size", fileSizeValue))
        }
        // Only type 2 gets a Duration row, so other types never show one even when time is set.
        if (type == 2) {
            if (durationValue.isNotEmpty()) {
                result.add(MenuItem("Duration", durationValue))
            }
        }
        if (dateValue.isNotEmpty()) {
            result.add(MenuItem("Date", dateValue))
        }
        return result
    }
}
