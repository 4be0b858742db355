package com.solvafen.gallery.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.MediaInfo
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.CoverLoader
import com.solvafen.gallery.R

/** One photo page of the preview: the phone's file from its uri, the camera's from its address (an iCatch camera's through its SDK). */
class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val photoView: ImageView = view.findViewById(R.id.photoView)
    var itemPosition: Int = -1

    fun bind(position: Int, mediaInfo: MediaInfo) {
        itemPosition = position
        itemView.tag = this
        val model = if (mediaInfo.isLocal) mediaInfo.uri ?: mediaInfo.path
        else if (ChipManager.getInstance().supportChip == SupportChip.ICatch) CoverLoader.iCatchThumbnail(mediaInfo) else mediaInfo.path
        Glide.with(photoView).load(model)
            .placeholder(AlbumGlobalConfig.placeholderLoadingResId).error(AlbumGlobalConfig.placeholderErrorResId).into(photoView)
    }
}
