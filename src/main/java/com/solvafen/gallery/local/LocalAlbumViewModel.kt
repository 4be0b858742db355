package com.solvafen.gallery.local

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseAlbumOperationViewModel

/** The view model of one tab of the phone's album; the group's view model loads the files. */
class LocalAlbumViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseAlbumOperationViewModel(lifecycleOwner, context)
