package com.solvafen.gallery.remote

import android.content.Context
import androidx.annotation.IntDef
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.AbsGalleryFragmentViewModel
import com.solvafen.gallery.base.BaseGalleryActivityViewModel

class GalleryFragmentViewModel(lifecycleOwner: LifecycleOwner, context: Context) : AbsGalleryFragmentViewModel(lifecycleOwner, context)

class GalleryActivityViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseGalleryActivityViewModel(lifecycleOwner, context)

/** Why the camera album is asked for: a refresh request, a retry by hand, a connection, a card put in. */
@IntDef(RequestRemoteAlbumTrigger.REFRESH, RequestRemoteAlbumTrigger.RETRY, RequestRemoteAlbumTrigger.CONNECTED, RequestRemoteAlbumTrigger.SDCARD_INSERT)
@Retention(AnnotationRetention.SOURCE)
annotation class RequestRemoteAlbumTrigger {
    companion object {
        const val REFRESH = 1
        const val RETRY = 2
        const val CONNECTED = 3
        const val SDCARD_INSERT = 4
    }
}
