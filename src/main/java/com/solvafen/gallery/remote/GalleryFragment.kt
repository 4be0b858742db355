/*
 * Builds the gallery fragment shown by GalleryActivity and supplies its view model and its two
 * child album fragments. newInstance stores position, action, the nav-return flag and container in
 * the arguments bundle under fixed keys. provideViewModel creates the view model by reflection
 * from the fragment and its context.
 */
package com.solvafen.gallery.remote

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.AbsGalleryFragment
import com.solvafen.gallery.base.BaseAlbumGroupFragment
import com.solvafen.gallery.base.BaseCameraAlbumGroupFragment
import com.solvafen.gallery.local.LocalAlbumGroupFragment

class GalleryFragment : AbsGalleryFragment<GalleryFragmentViewModel>() {

    companion object {
        /**
         * container has no default, so every caller must pass it. The bundle keys are position,
         * action, SHOW_NAVRETURN and container.
         */
        @JvmStatic
        fun newInstance(
            position: Int = 0, action: String = "",
            showNavReturn: Boolean = false,
            container: Int,
        ): GalleryFragment {
            val fragment = GalleryFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("action", action)
            bundle.putBoolean("SHOW_NAVRETURN", showNavReturn)
            bundle.putInt("container", container)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun provideViewModel(): GalleryFragmentViewModel {
        // requireContext throws if the fragment is not attached, so this works only once the
        // fragment has a context. The constructor lookup needs exactly (LifecycleOwner, Context).
        return GalleryFragmentViewModel::class.java.getConstructor(
            LifecycleOwner::class.java,
            Context::class.java
        ).newInstance(this, requireContext())
    }

    override fun onViewCreated(root: View) {
        super.onViewCreated(root)
    }

    override fun initCameraAlbumGroupFragment(): BaseCameraAlbumGroupFragment<*> {
        // The camera and local children both start at position 0 and differ only in their class
        // and label.
        return CameraAlbumGroupFragment.newInstance(0, "Camera")
    }

    override fun initLocalAlbumGroupFragment(): BaseAlbumGroupFragment<*> {
        return LocalAlbumGroupFragment.newInstance(0, "Local")
    }
}
