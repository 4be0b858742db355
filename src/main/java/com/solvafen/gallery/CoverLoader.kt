/*
 * Loads a file's thumbnail with Glide: a phone file from its uri or path, a camera file from its
 * cover address (an iCatch camera file from its thumbnail model), with the configured loading and error placeholders.
 */
package com.solvafen.gallery

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.icatch.thumbnail.ICatchThumbnailModel

object CoverLoader {
    fun showFileCover(context: Context, name: String, coverUrl: String?, imageView: ImageView) {
        Glide.with(context).load(coverUrl?.ifEmpty { null })
            .placeholder(AlbumGlobalConfig.download_ic_item_cover_placeholder)
            .error(AlbumGlobalConfig.download_ic_item_cover_placeholder)
            .into(imageView)
    }

    fun loadFileCover(context: Context, mediaInfo: MediaInfo, imageView: ImageView) {
        val model: Any? = if (mediaInfo.isLocal) mediaInfo.uri ?: mediaInfo.path.ifEmpty { null }
        else if (ChipManager.getInstance().supportChip == SupportChip.ICatch) iCatchThumbnail(mediaInfo)
        else mediaInfo.cover_url.ifEmpty { mediaInfo.thumb_url }
        Glide.with(context).load(model)
            .placeholder(AlbumGlobalConfig.placeholderLoadingResId)
            .error(AlbumGlobalConfig.placeholderErrorResId)
            .into(imageView)
    }

    /** An iCatch camera file's picture, which the iCatch SDK gives as its thumbnail. */
    fun iCatchThumbnail(mediaInfo: MediaInfo) = with(mediaInfo) { ICatchThumbnailModel(fileId.toInt(), type, name, size, create_date) }
}
