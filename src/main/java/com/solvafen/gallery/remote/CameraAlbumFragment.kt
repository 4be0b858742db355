/*
 * Creates the tab with its position and action in the arguments and builds CameraAlbumViewModel
 * through its (LifecycleOwner, Context) constructor. After the base has set up the view, it hands
 * the tab's dataSource to the view model's download observer.
 */
package com.solvafen.gallery.remote

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseCameraAlbumFragment

/** One tab of the camera's album; its files follow the downloads of the camera's files. */
class CameraAlbumFragment : BaseCameraAlbumFragment<CameraAlbumViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(position: Int, action: String) = CameraAlbumFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putString("action", action)
            }
        }
    }

    override fun bindViewModel(): CameraAlbumViewModel = CameraAlbumViewModel::class.java
        .getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, requireContext())

    override fun onViewCreated(root: View) {
        super.onViewCreated(root)
        // Only the item the observer reports is redrawn, not the whole list.
        viewModel.observeDownloadState(dataSource) { notifyDataItemChanged(it) }
    }
}
