/*
 * The camera's album: asks the chip for the card's files, either whole (the group hands each tab
 * its share) or page by page in each tab when the chip pages, and shows the offline state when no
 * camera is connected.
 */
package com.solvafen.gallery.remote

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.sendEvent
import com.solvafen.gallery.base.BaseCameraAlbumFragment
import com.solvafen.gallery.base.BaseCameraAlbumGroupFragment
import com.solvafen.gallery.base.BaseChildAlbumFragment
import com.solvafen.gallery.event.RemoteGalleryDataChangeEvent
import com.solvafen.gallery.manager.CameraAlbumDataManager

/**
 * Every load goes through startRequestRemoteSDCategoryAllData. refreshData calls it with RETRY,
 * isAuto true only when not by hand, and switchTo calls it with REFRESH. It checks the connection,
 * marks the created tabs as loading, then picks paging or one whole request from
 * DeviceProxy.galleryStrategy. Whole results come back through notifyRenderAlbum, which for
 * category 0 also announces whether the camera has any files.
 */
class CameraAlbumGroupFragment : BaseCameraAlbumGroupFragment<CameraAlbumViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(position: Int, action: String) = CameraAlbumGroupFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putString("action", action)
            }
        }
    }

    override fun bindViewModel(): CameraAlbumViewModel = CameraAlbumViewModel::class.java
        .getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, requireContext())

    override fun newChildFragment(tabType: Int, tag: String): BaseChildAlbumFragment<*> = CameraAlbumFragment.newInstance(tabType, tag)

    override fun refreshData(byHand: Boolean, tag: String) =
        startRequestRemoteSDCategoryAllData(!byHand, 0, RequestRemoteAlbumTrigger.RETRY)

    override fun startRequestRemoteSDCategoryAllData(isAuto: Boolean, category: Int, trigger: Int) {
        // Offline: only the created tabs get the offline state and no request is made.
        if (!DeviceConnectManager.isConnected) {
            createdChildren().forEach { (it as BaseCameraAlbumFragment<*>).onDeviceNotConnectViewState() }
            return
        }
        createdChildren().forEach { it.onLoadingAlbum() }
        if (DeviceProxy.galleryStrategy.supportPagingLoading) {
            // Each child whose view exists reloads page 1 of the category of its tab; the others
            // are skipped.
            childFragmentList.forEachIndexed { i, child ->
                if (child.haveOnViewCreated) (child as BaseCameraAlbumFragment<*>).refreshData(1, getCategoryTypeByTab(tabs[i].type))
            }
        } else {
            viewModel.getRemoteGalleryData(category, true, tabs.any { it.type == 3 }, true, false)
        }
    }

    override fun notifyRenderAlbum(cate: Int, mediaList: List<Any>, isPaged: Boolean) {
        super.notifyRenderAlbum(cate, mediaList, isPaged)
        // Category 0 is the all-files list: an empty list sends false, any file sends true.
        if (cate == 0) sendEvent(RemoteGalleryDataChangeEvent(mediaList.isNotEmpty()))
    }

    /** Shown again: an empty album is asked for once more. */
    override fun switchTo() {
        // A non-empty album is kept as it is.
        if (CameraAlbumDataManager.allMediaSource.isEmpty()) startRequestRemoteSDCategoryAllData(false, 0, RequestRemoteAlbumTrigger.REFRESH)
    }

    override fun cancelRequestGalleryDataTask() = viewModel.cancelRequestGalleryJob()
}
