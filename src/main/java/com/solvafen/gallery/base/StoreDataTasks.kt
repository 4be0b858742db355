/*
 * The gallery view models' clean-up of the album stores, and the base of the gallery activity's
 * view model.
 */
package com.solvafen.gallery.base

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager

/** Forgets the camera album's lists and selection and the files the chip holds for it. */
suspend fun releaseCameraStoreDataTask() {
    CameraAlbumDataManager.releaseSelectData()
    CameraAlbumDataManager.releaseStoreData()
    DeviceProxy.clearGalleryHoldData()
}

suspend fun releaseLocalStoreDataTask() {
    LocalAlbumDataManager.releaseSelectData()
    LocalAlbumDataManager.releaseStoreData()
}

abstract class BaseGalleryActivityViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    CameraDataStoreTaskViewModelProxy(lifecycleOwner, context)
