/*
 * Binds one gallery video item to a RecyclerView row. bind stores the adapter position, passes the
 * thumbnail ImageView inside the PrepareView to CoverLoader, wires the click handlers, and maps
 * the item's download status onto a circular progress view and a download flag. The two listeners
 * sit in nullable fields that are read only when a click happens, so they may be set before or
 * after bind. Rows are recycled, so bind must run for every new position to overwrite the previous
 * item's state.
 */
package com.solvafen.gallery.viewholder

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.solvafen.gallery.CoverLoader
import com.solvafen.gallery.R
import com.solvafen.gallery.callback.OnPreviewItemChildClickListener
import com.solvafen.gallery.callback.OnPreviewItemClickListener
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.progress.CircleProgressView
import com.dueeeke.videocontroller.component.PrepareView

class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Starts at -1 until bind runs. Click handlers read it at click time, so they always report
     * the position from the latest bind.
     */
    var itemPosition: Int = -1
    private val context: Context = itemView.context
    val mPlayerContainer = itemView.findViewById<FrameLayout>(R.id.player_container)
    val mPrepareView = itemView.findViewById<PrepareView>(R.id.prepare_view)
    val mThumb = mPrepareView.findViewById<ImageView>(R.id.thumb)

    var circleProgressView: CircleProgressView = view.findViewById(R.id.circleProgressView)
    var flagDownload: ImageView = view.findViewById(R.id.flagDownload)

    private var mOnPreviewItemClickListener: OnPreviewItemClickListener? = null
    private var mOnPreviewItemChildClickListener: OnPreviewItemChildClickListener? = null

    fun bind(position: Int, mediaInfo: MediaInfo) {
        itemPosition = position
        CoverLoader.loadFileCover(context, mediaInfo, mThumb)

        // Storing the holder as the row view's tag lets code that only has the view get back to
        // this holder.
        itemView.tag = this
        // Progress is measured out of 100, so a downloadProgress of 42 draws the arc 42% of the
        // way round.
        circleProgressView.max = 100
        mPlayerContainer.setOnClickListener {
            mOnPreviewItemChildClickListener?.onItemChildClick(itemPosition, mediaInfo)
        }
        itemView.setOnClickListener {
            mOnPreviewItemClickListener?.onItemClick(itemPosition, mediaInfo)
        }
        // Show or hide the download progress depending on the media's download status code
        val downloadStatus: Int = mediaInfo.downloadStatus
        val downloadProgress: Int = mediaInfo.downloadProgress
        // Codes 1 and 3 show the progress ring and the flag, and both copy downloadProgress.
        // Code 5 fills the ring to 100 before hiding it, and 2, 4 and 6 hide both views. Any other
        // code also hides both views, so a recycled row never keeps what the previous item
        // left.
        when (downloadStatus) {
            1 -> {
                updateDownloadProgress(downloadProgress)
                visibleTaskProgressView()
            }
            2 -> {
                goneTaskProgressView()
            }
            3 -> {
                updateDownloadProgress(downloadProgress)
                visibleTaskProgressView()
            }
            4 -> {
                goneTaskProgressView()
            }
            5 -> {
                updateDownloadProgress(100)
                goneTaskProgressView()
            }
            6 -> {
                goneTaskProgressView()
            }
            else -> {
                goneTaskProgressView()
            }

        }
    }

    private fun goneTaskProgressView() {
        // Visibility is written only when it differs, so repeated binds with the same status don't
        // reassign it.
        if (circleProgressView.visibility != View.GONE) circleProgressView.visibility = View.GONE
        if (flagDownload.visibility != View.GONE) flagDownload.visibility = View.GONE
    }

    private fun visibleTaskProgressView() {
        if (circleProgressView.visibility != View.VISIBLE) circleProgressView.visibility =
            View.VISIBLE
        if (flagDownload.visibility != View.VISIBLE) flagDownload.visibility = View.VISIBLE
    }

    private fun updateDownloadProgress(progress: Int) {
        circleProgressView.progress = progress
    }

    fun setOnItemChildClickListener(onPreviewItemChildClickListener: OnPreviewItemChildClickListener) {
        mOnPreviewItemChildClickListener = onPreviewItemChildClickListener
    }

    fun setOnItemClickListener(onPreviewItemClickListener: OnPreviewItemClickListener) {
        mOnPreviewItemClickListener = onPreviewItemClickListener
    }
}
