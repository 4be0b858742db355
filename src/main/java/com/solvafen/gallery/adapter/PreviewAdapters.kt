/*
 * Adapters of the preview pages: photos in a PhotoViewHolder, videos in a VideoViewHolder whose
 * player container takes the shared video view.
 */
package com.solvafen.gallery.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.obtafen.chipCorefactory.model.MediaInfo
import com.solvafen.gallery.R
import com.solvafen.gallery.callback.OnPreviewCallback
import com.solvafen.gallery.callback.OnPreviewItemChildClickListener
import com.solvafen.gallery.callback.OnPreviewItemClickListener
import com.solvafen.gallery.viewholder.PhotoViewHolder
import com.solvafen.gallery.viewholder.VideoViewHolder

/**
 * Each MediaInfo becomes a page by its type: type 2 gets a VideoViewHolder from
 * item_preview_video, any other type a PhotoViewHolder from item_preview_photo, and every holder
 * is bound with its position and file. VideoPreviewRecyclerViewAdapter wires its two listeners
 * once, when a video holder is created. FilePreviewAdapter instead sets a new child-click listener
 * at each bind that forwards to callback.onPlay, and records the video holder bound at each
 * position so stopPlayer can release the VideoView in that holder's player container. Both
 * adapters keep the list as given, so its size and order must match the pages shown.
 */
class VideoPreviewRecyclerViewAdapter(
    private val list: List<MediaInfo>,
    private val childClickListener: OnPreviewItemChildClickListener,
    private val clickListener: OnPreviewItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = list.size

    /**
     * The file's type is the view type, so onCreateViewHolder receives 2 for a video.
     */
    override fun getItemViewType(position: Int) = list[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Listeners are set at creation only and stay with the holder through every later rebind.
        return if (viewType == 2) VideoViewHolder(inflater.inflate(R.layout.item_preview_video, parent, false)).apply {
            setOnItemChildClickListener(childClickListener)
            setOnItemClickListener(clickListener)
        } else PhotoViewHolder(inflater.inflate(R.layout.item_preview_photo, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder that is not a video holder was built as a PhotoViewHolder, so the cast
        // holds.
        if (holder is VideoViewHolder) holder.bind(position, list[position]) else (holder as PhotoViewHolder).bind(position, list[position])
    }
}

/** The same pages for FilePreviewRecyclerView; a page leaving the screen stops its video. */
class FilePreviewAdapter(private val list: List<MediaInfo>, private val callback: OnPreviewCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries are added or overwritten and never removed, so a holder rebound at a new position is
     * still found under its old one too.
     */
    private val holders = mutableMapOf<Int, VideoViewHolder>()

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = list[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 2) VideoViewHolder(inflater.inflate(R.layout.item_preview_video, parent, false))
        else PhotoViewHolder(inflater.inflate(R.layout.item_preview_photo, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoViewHolder) {
            holder.bind(position, list[position])
            holders[position] = holder
            // Replaced at every bind; it passes on the position and file that the holder reports.
            holder.setOnItemChildClickListener(object : OnPreviewItemChildClickListener {
                override fun onItemChildClick(position: Int, mediaInfo: MediaInfo) = callback.onPlay(position, mediaInfo)
            })
        } else (holder as PhotoViewHolder).bind(position, list[position])
    }

    fun stopPlayer(position: Int) {
        // With no video holder recorded for that position there is nothing to stop.
        val container = holders[position]?.mPlayerContainer ?: return
        (container.getChildAt(0) as? VideoView<*>)?.let {
            // The player is released before its view leaves the container, so it can be placed in
            // another page's container.
            it.release()
            container.removeView(it)
        }
    }
}
