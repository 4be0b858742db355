/*
 * One square cell of an album grid: the thumbnail, the video flag with its length, the
 * downloaded flag of a camera file already on the phone, and the selection mark.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.android.utilkit.TimeFormat
import com.obtafen.chipCorefactory.model.MediaInfo
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.CoverLoader
import com.solvafen.gallery.R

/**
 * Builds its five child views in code and stacks them in a FrameLayout, with the cover filling the
 * cell and the four flags in its corners. renderData sets each flag's visibility on every call, so
 * a reused cell keeps nothing from its last file. It reads renderLocal, so setRenderLocalModel
 * takes effect from the next render.
 */
class AlbumItemView(context: Context) : FrameLayout(context) {
    val viewImageCover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val viewFlagVideo = ImageView(context)
    /**
     * Opaque white text at 10sp.
     */
    val viewTextDuration = TextView(context).apply { setTextColor(0xFFFFFFFF.toInt()); textSize = 10f }
    val viewFlagDownloaded = ImageView(context)
    val viewSelect = ImageView(context)
    private var renderLocal = false

    init {
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT.
        addView(viewImageCover, LayoutParams(-1, -1))
        addView(viewFlagVideo, LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.START))
        addView(viewTextDuration, LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        addView(viewFlagDownloaded, LayoutParams(-2, -2, Gravity.TOP or Gravity.START))
        addView(viewSelect, LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
    }

    /** Phone files never show the downloaded flag. */
    fun setRenderLocalModel(local: Boolean) {
        renderLocal = local
    }

    fun renderData(mediaInfo: MediaInfo) {
        CoverLoader.loadFileCover(context, mediaInfo, viewImageCover)
        // Type 2 is a video; any other type hides the flag and the length.
        val video = mediaInfo.type == 2
        viewFlagVideo.isVisible = video
        viewFlagVideo.setImageResource(AlbumGlobalConfig.flag_ic_type_video)
        viewTextDuration.isVisible = video
        // The length is set for every file but shown only for videos.
        viewTextDuration.text = TimeFormat.getTimeFormatValue(mediaInfo.time)
        viewFlagDownloaded.isVisible = !renderLocal && mediaInfo.isLocal
        viewFlagDownloaded.setImageResource(AlbumGlobalConfig.flag_ic_downloaded)
        viewSelect.isVisible = mediaInfo.selected
        viewSelect.setImageResource(R.drawable.ic_list_checked)
    }

    /**
     * The width spec is passed as the height too, so the cell is as tall as it is wide.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(widthMeasureSpec, widthMeasureSpec)
}
