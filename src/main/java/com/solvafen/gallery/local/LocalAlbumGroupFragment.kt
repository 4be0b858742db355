/*
 * The phone's album (DCIM/<app name>): loads it through LocalCameraAlbumGroupViewModel when the
 * storage permission is granted, otherwise shows the permission placeholder in every tab and, on
 * its button, asks for the permission. Downloads finished and files deleted refresh it.
 */
package com.solvafen.gallery.local

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner
import com.landerex.actioncamera.gallery.local.LocalCameraAlbumGroupViewModel
import com.landerex.actioncamera.gallery.local.OnLoadLocalMediaProcessEvent
import com.landerex.actioncamera.gallery.local.OnNotFoundLocalMediaProcessEvent
import com.obtafen.frame.channel.receiveEventLive
import com.obtafen.frame.hasRWPermission
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.base.BaseAlbumGroupFragment
import com.solvafen.gallery.base.BaseChildAlbumFragment
import com.solvafen.gallery.datamodel.BottomMenuItem
import com.solvafen.gallery.dialog.RWCheck
import com.solvafen.gallery.event.DeleteLocalFileEventChannel
import com.solvafen.gallery.manager.LocalAlbumDataManager

/**
 * Every load goes through refreshData. It stores the permission state in hadPermission, then
 * either tells each created tab the permission is missing or asks the view model to load, marking
 * the tabs as loading first. onFragmentResume compares the current permission with hadPermission,
 * so a change made elsewhere reloads and an unchanged state does nothing. The permission request's
 * result also goes through refreshData, which checks the permission again whatever the user chose.
 * Loaded media reach the tabs through OnLoadLocalMediaProcessEvent.
 */
class LocalAlbumGroupFragment : BaseAlbumGroupFragment<LocalCameraAlbumGroupViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(position: Int, action: String) = LocalAlbumGroupFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putString("action", action)
            }
        }
    }

    /**
     * Null until the first refreshData, so the first onFragmentResume always differs from it and
     * loads.
     */
    private var hadPermission: Boolean? = null
    /**
     * Registered as a field initializer, before the fragment is created, as the Activity Result
     * API requires.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        refreshData(true, "")
    }

    /**
     * Needs a public (LifecycleOwner, Context) constructor; without one getConstructor throws.
     */
    override fun bindViewModel(): LocalCameraAlbumGroupViewModel = LocalCameraAlbumGroupViewModel::class.java
        .getConstructor(LifecycleOwner::class.java, Context::class.java).newInstance(this, requireContext())

    override fun setEditMenuFunction() = AlbumGlobalConfig.albumLocalTabBottomMenu

    override fun isLocalGallery() = true

    override fun newChildFragment(tabType: Int, tag: String): BaseChildAlbumFragment<*> = LocalAlbumFragment.newInstance(tabType, tag)

    override fun onViewCreated(root: View) {
        super.onViewCreated(root)
        viewModel.observeDownload()
        // The phone's album comes whole, so it is never rendered as a page.
        receiveEventLive<OnLoadLocalMediaProcessEvent> { notifyRenderAlbum(it.cate, it.media, false) }
        receiveEventLive<OnNotFoundLocalMediaProcessEvent> {
            // Nothing found: the store is emptied and every created tab redraws from it.
            LocalAlbumDataManager.releaseStoreData()
            createdChildren().forEach { it.notifyDataSetChanged() }
        }
        receiveEventLive<DeleteLocalFileEventChannel> { createdChildren().forEach { it.notifyDataSetChanged() } }
    }

    /** A permission granted or withdrawn while away reloads the album. */
    override fun onFragmentResume() {
        val has = hasRWPermission(requireContext())
        // The reload runs on a later pass of the main thread's queue, and not at all while
        // viewPager is null.
        if (has != hadPermission) viewPager?.post { refreshData(false, "") }
    }

    override fun refreshData(byHand: Boolean, tag: String) {
        val has = hasRWPermission(requireContext())
        hadPermission = has
        if (!has) {
            // The children come from newChildFragment, so each is a LocalAlbumFragment.
            createdChildren().forEach { (it as LocalAlbumFragment).onDeniedRWPermissionEvent() }
            return
        }
        viewModel.loadCameraLocalAlbum(startLoad = { createdChildren().forEach { it.onLoadingAlbum() } })
    }

    /** Explains why the album needs the storage permission, then asks Android for it. */
    fun popDialogRequestRWPermission() {
        RWCheck.showRemindAgreeRWPermForDownloadFile(requireContext(), childFragmentManager) { agree ->
            if (agree) permissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }
}
