/*
 * Passes its lifecycle owner and context straight to BaseAlbumOperationViewModel and adds only a
 * private log tag.
 */
package com.solvafen.gallery.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner

abstract class AbsGalleryFragmentViewModel (lifecycleOwner: LifecycleOwner,  context: Context): BaseAlbumOperationViewModel(lifecycleOwner, context) {
    private val TAG = AbsGalleryFragmentViewModel::class.java.simpleName
}
