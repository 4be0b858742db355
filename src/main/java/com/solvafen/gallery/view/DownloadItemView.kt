/*
 * One row of the download list: the cover, the video flag, the name, received and total size,
 * speed, a progress bar and the action button whose icon follows the task's state.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.solvafen.gallery.AlbumGlobalConfig

/**
 * A horizontal row built in code; each setter changes one part, so setters may come in any order
 * and be repeated.
 */
class DownloadItemView(context: Context) : LinearLayout(context) {
    val viewImageCover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val viewFlagVideo = ImageView(context)
    val viewTextName = TextView(context)
    val viewTextSize = TextView(context)
    val viewTextSpeed = TextView(context)
    /**
     * Horizontal style with max 100, so setProgress takes a percentage: 37 fills 37 of 100.
     */
    val viewProgress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
    val viewAction = ImageView(context)
    /**
     * Both sizes are kept so either setter rebuilds the whole "received/total" text; a total of
     * "12MB" set first shows "/12MB".
     */
    private var receive = ""
    private var total = ""

    init {
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(-1, -2)
        // LayoutParams take pixels, so the cover is 120 by 120 pixels whatever the screen density.
        addView(viewImageCover, LayoutParams(120, 120))
        addView(viewFlagVideo)
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(viewTextName); addView(viewTextSize); addView(viewTextSpeed); addView(viewProgress)
        }, LayoutParams(0, -2, 1f))
        addView(viewAction)
    }

    fun isVideoItem(video: Boolean) {
        viewFlagVideo.isVisible = video
        viewFlagVideo.setImageResource(AlbumGlobalConfig.flag_ic_type_video)
    }

    fun setFileName(name: String) {
        viewTextName.text = name
    }

    fun setFileTotalSize(size: String) {
        total = size
        viewTextSize.text = "$receive/$total"
    }

    fun setReceiveSize(size: String) {
        receive = size
        viewTextSize.text = "$receive/$total"
    }

    fun setProgress(progress: Int) {
        viewProgress.progress = progress
    }

    fun setSpeed(speed: String) {
        viewTextSpeed.text = speed
    }

    /** 1 ready, 2 paused, 3 downloading (a chip that cannot pause shows so), 4 error, 5 done. */
    fun updateActionIcon(state: Int) {
        // The state stays in the button's tag, where code holding the view can read back what the
        // icon shows.
        viewAction.tag = state
        viewTextSpeed.isVisible = state == 3
        // Any state other than 1 to 4, 5 and unknown values alike, gets the complete icon.
        viewAction.setImageResource(
            when (state) {
                1 -> AlbumGlobalConfig.download_ic_ready
                2 -> AlbumGlobalConfig.download_ic_pause
                3 -> if (DeviceProxy.supportHttpDownload()) AlbumGlobalConfig.download_ic_start else AlbumGlobalConfig.download_ic_un_support_pause
                4 -> AlbumGlobalConfig.download_ic_error
                else -> AlbumGlobalConfig.download_ic_complete
            }
        )
    }

    /**
     * Only the action button takes the handler; setting a new one replaces the old.
     */
    fun setActionButtonClickHandler(handler: View.OnClickListener) = viewAction.setOnClickListener(handler)
}
