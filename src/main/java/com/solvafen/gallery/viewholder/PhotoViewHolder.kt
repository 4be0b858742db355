package com.solvafen.gallery.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obtafen.chipCorefactory.model.MediaInfo
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R

/** One photo page of the preview: the phone's file from its uri, the camera's from its address. */
class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val photoView: ImageView = view.findViewById(R.id.photoView)
    var itemPosition: Int = -1

    fun bind(position: Int, mediaInfo: MediaInfo) {
        itemPosition = position
        itemView.tag = this
        Glide.with(photoView).load(if (mediaInfo.isLocal) mediaInfo.uri ?: mediaInfo.path else mediaInfo.path)
            .placeholder(AlbumGlobalConfig.placeholderLoadingResId).error(AlbumGlobalConfig.placeholderErrorResId).into(photoView)
    }
}
