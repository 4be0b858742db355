/*
 * Hosts one album (the phone's or the camera's): a tab bar, a pager with one child grid per
 * configured tab, and the bottom edit menu. It passes selection, edit-mode and data changes to its
 * grids, and carries out the edit menu's commands on the selection: download, delete (after a
 * confirmation), share, lock and like.
 */
package com.solvafen.gallery.base

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.viewpager.VPFragmentCollectionAdapter
import com.obtafen.frame.channel.sendEvent
import com.solvafen.core.base.BaseAppFragment
import com.solvafen.core.dialog.DialogTheme
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.datamodel.BottomMenuItem
import com.solvafen.gallery.datamodel.SmartTabBean
import com.solvafen.gallery.event.DeleteLocalFileEventChannel
import com.solvafen.gallery.event.DeleteRemoteFileEventChannel
import com.solvafen.gallery.event.EventToFileOperation
import com.solvafen.gallery.fileoperation.deleteMediaFiles
import com.solvafen.gallery.fileoperation.shareLocalFiles
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.manager.removeMediaFiles
import com.solvafen.gallery.view.AlbumItemView
import com.solvafen.gallery.view.FileEditFuncMenu
import com.solvafen.gallery.view.SmartTabLinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * onViewCreated must run before the other methods: it reads the configured tab list for this
 * album, builds one child grid per tab in the same order and wires the pager, tab bar and edit
 * menu, so index i in tabs, childFragmentList and the pager refers to the same tab. The parent
 * gallery and the grids then call the notify methods, which mostly forward to the grids whose
 * views exist. The selection lives in the data manager that operation picks, and the edit menu's
 * commands read it, act through the view model, DeviceProxy or file helpers, then leave edit mode
 * on the parent AbsGalleryFragment.
 */
abstract class BaseAlbumGroupFragment<BVM : BaseAlbumOperationViewModel> : BaseAppFragment<BVM>() {

    /**
     * Index i is the grid of tabs[i]; notifyRenderAlbum relies on that pairing.
     */
    val childFragmentList = mutableListOf<BaseChildAlbumFragment<*>>()
    /**
     * Null until onViewCreated; notifySelectAll dereferences it with !!.
     */
    var viewPager: ViewPager2? = null
    lateinit var editMenuView: FileEditFuncMenu
    protected lateinit var tabs: List<SmartTabBean>

    /**
     * Decides the tab list, the data manager, the delete event and which edit mode is left.
     */
    val isLocal: Boolean
        get() = isLocalGallery()

    /**
     * Evaluated on each access; both managers keep the selection that the menu commands act on.
     */
    protected val operation: AbsAlbumDataOperation
        get() = if (isLocal) LocalAlbumDataManager else CameraAlbumDataManager

    abstract fun setEditMenuFunction(): MutableList<BottomMenuItem?>
    abstract fun isLocalGallery(): Boolean
    /**
     * Called once per tab in onViewCreated with that tab's type and name.
     */
    abstract fun newChildFragment(tabType: Int, tag: String): BaseChildAlbumFragment<*>
    abstract fun refreshData(byHand: Boolean, tag: String)

    override fun bindLayout() = R.layout.fragment_album_group

    /** Tab kind to file category: video tabs hold category 2 and photo tabs category 1. */
    fun getCategoryTypeByTab(tabType: Int) = when (tabType) {
        // A video tab (type 1) holds category 2 and a photo tab (type 2) category 1; all (0),
        // locked (3) and liked (4) keep their number, as FileFilter's categories 0 and 3 do.
        1 -> 2
        2 -> 1
        else -> tabType
    }

    /** The grids whose views exist. */
    protected fun createdChildren() = childFragmentList.filter { it.haveOnViewCreated }

    override fun onViewCreated(root: View) {
        // toList copies the config, so later changes to it cannot shift tabs out of line with
        // childFragmentList.
        tabs = if (isLocal) AlbumGlobalConfig.supportLocalGallerySmartTab.toList() else AlbumGlobalConfig.supportRemoteGallerySmartTab.toList()
        // Cleared so that a recreated view does not append a second set of grids.
        childFragmentList.clear()
        tabs.forEach { childFragmentList.add(newChildFragment(it.type, it.name)) }
        val tabBar = root.findViewById<RecyclerView>(R.id.viewTabs)
        val pager = root.findViewById<ViewPager2>(R.id.viewPager2)
        viewPager = pager
        // Keeps every tab's grid alive so hidden grids still receive render and select calls; at
        // least 1, since ViewPager2 rejects 0.
        pager.offscreenPageLimit = tabs.size.coerceAtLeast(1)
        pager.adapter = VPFragmentCollectionAdapter(this).apply { addFragments(childFragmentList) }
        tabBar.layoutManager = SmartTabLinearLayoutManager(requireContext())
        tabBar.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = tabs.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 12, 24, 12) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val tab = tabs[position]
                (holder.itemView as TextView).apply {
                    text = tab.name
                    setCompoundDrawablesWithIntrinsicBounds(tab.icon, 0, 0, 0)
                    // Highlight follows the pager's page; a click only moves the pager, and
                    // onPageSelected rebinds the bar.
                    isSelected = pager.currentItem == position
                    if (isSelected) setBackgroundResource(AlbumGlobalConfig.nav_tab_item_selected_background) else background = null
                    // false jumps to the page without a scroll animation.
                    setOnClickListener { pager.setCurrentItem(position, false) }
                }
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Rebinds every tab so the old tab loses its selected background and the new one gains
            // it.
            override fun onPageSelected(position: Int) = tabBar.adapter!!.notifyDataSetChanged()
        })
        editMenuView = root.findViewById(R.id.viewEditMenu)
        // Builds the menu and keeps it hidden until something is selected.
        showEditViewMenu(false)
    }

    fun notifySelectAll(enableAll: Boolean) {
        // Only the grid on screen applies select-all; getOrNull returns null when the pager index
        // has no grid.
        val current = childFragmentList.getOrNull(viewPager!!.currentItem) ?: return
        current.onReceiveNotifySelectAll(enableAll)
        // All created grids redraw because they read the same selection from operation.
        createdChildren().forEach { it.notifyDataSetChanged() }
        // The menu is visible only while at least one file is selected.
        showEditViewMenu(operation.selectMediaList.isNotEmpty())
        current.updateEditViewState(operation.selectMediaList)
    }

    fun notifyEditMode(editMode: Boolean) {
        createdChildren().forEach {
            it.onEditMode(editMode)
            it.notifyDataSetChanged()
        }
    }

    fun showEditViewMenu(show: Boolean) {
        // The menu is rebuilt from setEditMenuFunction on every show or hide, so its items can
        // change between calls.
        editMenuView.setupMenu(setEditMenuFunction()) { onMenuCommand(it) }
        editMenuView.isVisible = show
    }

    fun notifyItemSelectUpdateUI(view: AlbumItemView, mediaInfo: MediaInfo, position: Int, selected: Boolean) =
        createdChildren().forEach { it.onItemSelectUpdate(view, mediaInfo, position, selected) }

    /**
     * Each grid gets its own copy of the day's files.
     */
    fun notifySelectAlbumGroup(select: Boolean, dateYmd: Long, groupPosition: Int, selectGroup: List<MediaInfo>) =
        createdChildren().forEach { it.onReceiveNotifySelectAlbumGroup(select, dateYmd, groupPosition, selectGroup.toMutableList()) }

    /** Hands a category's files to the grids of the tabs that show that category. */
    open fun notifyRenderAlbum(cate: Int, mediaList: List<Any>, isPaged: Boolean) {
        // For example cate 2 reaches only grids of video tabs (type 1); a grid whose view is not
        // yet created skips this data.
        childFragmentList.forEachIndexed { i, child ->
            if (getCategoryTypeByTab(tabs[i].type) == cate && child.haveOnViewCreated) child.onRenderAlbumData(cate, mediaList, isPaged)
        }
    }

    private fun showEmptyState(picture: Int, message: Int) {
        // The stored lists are dropped first, so the grids redraw empty under the state picture.
        operation.releaseStoreData()
        createdChildren().forEach {
            it.notifyDataSetChanged()
            it.showStateEmpty(picture, getString(message))
        }
    }

    fun notifyNotFoundRemoteSDAlbumData() = showEmptyState(AlbumGlobalConfig.viewstate_empty_img, R.string.viewstate_no_files_found)

    fun notifyNotFoundAlbumDataBySdcardNotAvailable() = showEmptyState(AlbumGlobalConfig.viewstate_no_sdcard, R.string.viewstate_no_sdcard)

    private fun leaveEditMode() {
        // Does nothing outside an AbsGalleryFragment; each toggle is called only while this
        // album's edit flag is on, to leave that mode.
        val gallery = parentFragment as? AbsGalleryFragment<*> ?: return
        if (isLocal && gallery.editModeLocal) gallery.localEditMode()
        if (!isLocal && gallery.editModeRemote) gallery.remoteEditMode()
    }

    /** 1 download, 2 delete, 3 share, 4 lock, 5 like: each acts on the current selection. */
    private fun onMenuCommand(command: Int) {
        // A copy, so later changes to the selection by deleting or leaving edit mode do not alter
        // the files being acted on.
        val selected = operation.selectMediaList.toList()
        // Every command does nothing without a selection.
        if (selected.isEmpty()) return
        when (command) {
            1 -> {
                // Downloads when any file is a camera file or has a downloadStatus other than 5;
                // otherwise it still leaves edit mode.
                if (selected.any { it.downloadStatus != 5 || !it.isLocal }) viewModel.downloadFile(childFragmentManager, selected)
                leaveEditMode()
            }
            // Deletion runs only from the dialog's positive button; the message includes the
            // number of files.
            2 -> DialogTheme.getThemeConfigAwesomeDialog(childFragmentManager)
                .setTitle(getString(R.string.album_delete_title))
                .setSubHead(getString(R.string.album_delete_message, selected.size))
                .setNoButtonText(getString(R.string.album_cancel)).setYesButtonText(getString(R.string.album_delete))
                .setOnPositive { deleteSelected(selected) }
                .show(DialogGravity.CENTER_CENTER)
            3 -> {
                shareLocalFiles(requireContext(), selected)
                leaveEditMode()
            }
            // 4 becomes type 1 (lock) and 5 becomes type 2 (like).
            4, 5 -> lockOrLike(command - 3, selected)
        }
    }

    private fun deleteSelected(selected: List<MediaInfo>) {
        val context = requireContext()
        // The context is read before the work is launched, and the deletion runs through the view
        // model's IO launch.
        viewModel.launchIO {
            // ok holds the files that were deleted; only those leave the store and appear in the
            // event.
            deleteMediaFiles(context, selected, isLocal) { ok ->
                operation.removeMediaFiles(ok)
                sendEvent(if (isLocal) DeleteLocalFileEventChannel(ok) else DeleteRemoteFileEventChannel(ok))
                leaveEditMode()
                // Grids redraw after the store has shrunk.
                createdChildren().forEach { it.notifyDataSetChanged() }
            }
        }
    }

    /** type 1 locks, 2 likes; the selection is unlocked when every file already is locked (a file keeps no liked state, so a like always likes). */
    private fun lockOrLike(type: Int, selected: List<MediaInfo>) {
        // Example: three selected files all locked gives action 0 (unlock); if one is unlocked,
        // action 1 locks them all.
        val action = if (type == 1 && selected.all { it.isLock }) 0 else 1
        viewModel.launchMain {
            val done = mutableListOf<MediaInfo>()
            try {
                // The result callbacks collect the files that succeeded into done; the other
                // callback's values are ignored.
                if (type == 1) DeviceProxy.lockCameraMediaFile(selected.toMutableList(), action, { _, _ -> }) { ok, _ -> done.addAll(ok) }
                else DeviceProxy.likeCameraMediaFile(selected.toMutableList(), action, { _, _ -> }) { ok, _ -> done.addAll(ok) }
            } catch (e: Exception) {
                // On failure only the message is shown (empty when there is none); no state, event
                // or edit-mode change follows.
                withContext(Dispatchers.Main) { childFragmentManager.showTips(requireContext(), e.message ?: "") }
                return@launchMain
            }
            // Only the lock state is written back to the files.
            if (type == 1) done.forEach { it.lock = action == 1 }
            val icon = if (type == 1) {
                if (action == 1) AlbumGlobalConfig.tip_dialog_lock_icon else AlbumGlobalConfig.tip_dialog_un_lock_icon
            } else AlbumGlobalConfig.tip_dialog_like_icon
            // Shows succeeded over selected, for example "2/3" when two of three files were
            // changed.
            childFragmentManager.showTips(requireContext(), "${done.size}/${selected.size}", tipImageStatus = icon)
            // Tells file-operation listeners which files changed, with the type and the action
            // used.
            sendEvent(EventToFileOperation(false, type, action, done))
            leaveEditMode()
        }
    }
}
