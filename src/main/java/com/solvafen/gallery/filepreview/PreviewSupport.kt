/*
 * What the album hands to the preview screen (the list and the file tapped), its view model, and
 * a helper to move the shared video view between pages.
 */
package com.solvafen.gallery.filepreview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.model.MediaInfo
import com.solvafen.gallery.base.BaseFilePreviewViewModel

object PreviewDataHolder {
    var curMediaInfo: MediaInfo? = null
    val previewMediaList: MutableList<MediaInfo> = mutableListOf()
}

object PreviewUtils {
    fun removeViewFormParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}

class MediaFilePreviewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseFilePreviewViewModel(lifecycleOwner, context)
