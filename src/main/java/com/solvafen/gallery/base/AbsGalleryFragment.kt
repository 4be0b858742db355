/*
 * Hosts a two-page gallery screen in a ViewPager2: page 0 is the local album and page 1 is the
 * camera album, and the user switches between them only through the title menu, because swiping is
 * turned off. onViewCreated binds the views, reads the launch arguments, builds both pages through
 * abstract factories, and wires the click handlers and event receivers. Edit mode and select-all
 * are tracked separately for each page, and the current page index decides which flags and which
 * child fragment each toolbar action touches. A live count of unfinished downloads drives the
 * download badge, and destroying the fragment clears the selections held by both album data
 * managers.
 */
package com.solvafen.gallery.base

import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.solvafen.core.base.BaseAppFragment
import com.solvafen.core.dialog.showTips
import com.solvafen.core.event.ShowHideNavigationEvent
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.event.EventAllSelected
import com.solvafen.gallery.event.RemoteGalleryDataChangeEvent
import com.solvafen.gallery.event.UpdateSelectNumberEvent
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.menu.AlbumMenu
import com.android.utilkit.extensions.clickWithDuration
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.badge.MaterialBadgeTextView
import com.obtafen.fastui.viewpager.VPFragmentCollectionAdapter
import com.obtafen.frame.channel.receiveEvent
import com.obtafen.frame.channel.sendEvent

/**
 * Subclasses supply the local group fragment, the camera group fragment and the view model.
 * Everything else about the toolbar and page switching is handled here.
 */
abstract class AbsGalleryFragment<VM : AbsGalleryFragmentViewModel> : BaseAppFragment<VM>() {

    lateinit var viewActionReturn: ImageView
    lateinit var viewActionCancel: ImageView
    lateinit var viewTitleNav: ConstraintLayout
    lateinit var viewActionEdit: ImageView

    lateinit var viewPager: ViewPager2

    lateinit var viewActionDownload: ImageView
    lateinit var viewBadgeDownload: MaterialBadgeTextView

    lateinit var viewTextTitle: TextView
    lateinit var viewArrowDown: ImageView
    lateinit var viewSpaceBottom: Space
    /**
     * Comes from the "position" argument. A value of 0 opens the local page, and any other value
     * opens the camera page.
     */
    private var position: Int = 0
    private lateinit var action: String

    lateinit var absLocalTopFragment: BaseAlbumGroupFragment<*>
    private lateinit var absCameraParentFragment: BaseCameraAlbumGroupFragment<*>
    /**
     * Comes from the "container" argument and defaults to -1. Only the value 1 makes the return
     * button reappear when edit mode is left.
     */
    var container: Int = -1

    /**
     * Comes from the "SHOW_NAVRETURN" argument. When it is set, the return button replaces the
     * bottom space, and showEditModeTab does not restore that space later.
     */
    private var showNavReturn = false
    var haveLocalData = false
    var haveCameraData = false
    /**
     * These flags are toggled only by localEditMode and remoteEditMode. The page that is current
     * when the toolbar is clicked decides which of the two flips.
     */
    var editModeLocal = false
    var editModeRemote = false
    /**
     * These flags are set by the select-all button or by EventAllSelected, and they hold per page
     * so each album keeps its own state.
     */
    var selectedAllRemote = false
    var selectedAllLocal = false

    override fun bindLayout(): Int {
        return R.layout.fragment_gallery
    }

    override fun setThemeStyle(): Int? {
        return AlbumGlobalConfig.themeGalleryStyle
    }

    override fun onViewCreated(root: View) {
        viewActionReturn = root.findViewById(R.id.viewActionReturn)
        viewActionCancel = root.findViewById(R.id.viewActionCancel)
        viewTitleNav = root.findViewById(R.id.viewTitleNav)
        viewActionEdit = root.findViewById(R.id.viewActionSelect)
        viewPager = root.findViewById(R.id.viewPager2)

        viewActionDownload = root.findViewById(R.id.viewActionDownload)
        viewBadgeDownload = root.findViewById(R.id.viewBadgeDownload)

        viewTextTitle = root.findViewById(R.id.viewTextTitle)
        viewArrowDown = root.findViewById(R.id.viewArrowDown)
        viewSpaceBottom = root.findViewById(R.id.viewSpaceBottom)

        statusPadding(viewTitleNav, false)

        // If there are no arguments, the field defaults above stay in place.
        arguments?.run {
            this@AbsGalleryFragment.position = getInt("position", 0)
            this@AbsGalleryFragment.container = getInt("container", -1)
            this@AbsGalleryFragment.action = getString("action", "")
            this@AbsGalleryFragment.showNavReturn = getBoolean("SHOW_NAVRETURN", false)
        }

        showNavReturn(showNavReturn)

        // With only two pages, a limit of 2 keeps both pages created. Disabling user input means
        // page changes happen only through setCurrentItem.
        viewPager.offscreenPageLimit = 2
        viewPager.isUserInputEnabled = false
        val fragments = mutableListOf<Fragment>()

        absLocalTopFragment = initLocalAlbumGroupFragment()
        absCameraParentFragment = initCameraAlbumGroupFragment()

        // The order in which pages are added fixes their indices: local is 0 and camera is 1.
        // Every currentItem check in this class relies on that order.
        fragments.add(absLocalTopFragment)
        fragments.add(absCameraParentFragment)

        val vpAdapter = VPFragmentCollectionAdapter(this)
        vpAdapter.addFragments(fragments)
        viewPager.setAdapter(vpAdapter)
        // The first page is chosen only after the adapter is attached, so setCurrentItem has pages
        // to move to.
        if (position == 0) {
            switchToLocalPhotoAlbum()
        } else {
            switchToCameraPhotoAlbum()
        }
        var isFirstFetchCameraData = true
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 1 && isFirstFetchCameraData) {
                    isFirstFetchCameraData = false
                }
            }
        })
        // Toggles select-all on the current page. For example, when the local page is in edit mode
        // and selectedAllLocal is false, one click sets the select icon, tells the local group to
        // select all and stores true; a second click reverses all three.
        viewActionEdit.clickWithDuration(500) {
            if (viewPager.currentItem == 0) {
                if (editModeLocal) {
                    selectedAllLocal = if (!selectedAllLocal) {
                        viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_select)
                        notifySelectAll(true)
                        true
                    } else {
                        viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_normal)
                        notifySelectAll(false)
                        false
                    }
                } else {
                    // The handler requires the current page to be in edit mode and throws
                    // otherwise.
                    throw RuntimeException("本地相册未处于编辑模式但全选/反选按钮可以点击！")
                }
            }

            if (viewPager.currentItem == 1) {
                if (editModeRemote) {
                    selectedAllRemote = if (!selectedAllRemote) {
                        viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_select)
                        notifySelectAll(true)
                        true
                    } else {
                        viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_normal)
                        notifySelectAll(false)
                        false
                    }
                } else {
                    throw RuntimeException("相机SD卡相册未处于编辑模式但全选/反选按钮可以点击！")
                }
            }
        }

        // Calls switchEditMode, which toggles edit mode on the current page. While the cancel
        // button is showing, that toggle leaves edit mode.
        viewActionCancel.clickWithDuration(500) {
            switchEditMode()
        }

        // Both the title and the arrow open the album menu, with the current page pre-focused.
        viewTextTitle.setOnClickListener {
            showArrowMenu(viewPager.currentItem)
        }

        viewArrowDown.setOnClickListener {
            showArrowMenu(viewPager.currentItem)
        }

        // The download list opens only while a camera is connected. Otherwise a device-offline tip
        // is shown, with 2000 passed as its duration.
        viewActionDownload.clickWithDuration(1000) {
            if (DeviceConnectManager.isConnected()) {
                viewModel.gotoDownloadList()
            } else {
                childFragmentManager.showTips(
                    requireContext(),
                    "Please connect your camera then check",
                    2000,
                    null,
                    tipImageStatus = AlbumGlobalConfig.tip_device_offline
                )
            }
        }
        viewBadgeDownload.clickWithDuration(1000) {
            if (DeviceConnectManager.isConnected()) {
                viewModel.gotoDownloadList()
            } else {
                childFragmentManager.showTips(
                    requireContext(),
                    "Please connect your camera then check",
                    2000,
                    null,
                    tipImageStatus = AlbumGlobalConfig.tip_device_offline
                )
            }
        }
        viewActionReturn.setOnClickListener {
            activity.finish()
        }

        (viewModel as AbsGalleryFragmentViewModel).run {
            collectUnCompleteDownloadCount()
            CameraALiveDataManager.getUnCompleteTaskSizeLiveData().observe(viewLifecycleOwner) {
                showDownloadingNumber(it)
            }
        }

        // Records whether the camera album has data.
        receiveEvent<RemoteGalleryDataChangeEvent> {
            haveCameraData = it.haveRemoteData
            viewPager.currentItem
        }

        // Replaces the title with the selected label and the count. For example, a selectedNumber
        // of 3 gives nav_selected followed by " 3". It also hides the arrow; the album title comes
        // back when edit mode is left.
        receiveEvent<UpdateSelectNumberEvent> {
            val selectedStr = getString(R.string.nav_selected)
            val selectedSize = it.selectedNumber
            viewTextTitle.text = selectedStr + " " + selectedSize
            viewArrowDown.clearAnimation()
            viewArrowDown.gone()
        }

        // Keeps the current page's select-all flag and the icon in step when a child reports an
        // all-selected or not-all-selected state, so the next button click toggles from the right
        // state.
        receiveEvent<EventAllSelected> {
            val isAllSelected = it.all
            if (viewPager.currentItem == 0) {
                selectedAllLocal = isAllSelected
            }
            if (viewPager.currentItem == 1) {
                selectedAllRemote = isAllSelected
            }
            if (isAllSelected) {
                viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_select)
            } else {
                viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_normal)
            }
        }
    }

    abstract fun initLocalAlbumGroupFragment(): BaseAlbumGroupFragment<*>
    abstract fun initCameraAlbumGroupFragment(): BaseCameraAlbumGroupFragment<*>
    abstract fun provideViewModel(): VM
    override fun bindViewModel(): VM {
        return provideViewModel()
    }

    private fun setLocalTitle() {
        viewTextTitle.text = getString(R.string.nav_local)
    }

    private fun setCameraTitle() {
        viewTextTitle.text = getString(R.string.nav_camera)
    }

    /**
     * Forwards to the group fragment of the current page. Indices other than 0 and 1 reach neither
     * fragment.
     */
    private fun notifySelectAll(enableAll: Boolean) {
        if (viewPager.currentItem == 0) {
            absLocalTopFragment.notifySelectAll(enableAll)
        }

        if (viewPager.currentItem == 1) {
            absCameraParentFragment.notifySelectAll(enableAll)
        }
    }

    fun switchEditMode() {
        if (viewPager.currentItem == 0) {
            localEditMode()
        }

        if (viewPager.currentItem == 1) {
            remoteEditMode()
        }
    }

    /**
     * Sets the download badge. A count of 0 hides the badge and still stores 0, so the number > 0
     * check in showEditModeTab keeps it hidden. For example, 42 shows 42, 99 shows 99, and 100 or
     * more shows "99+".
     */
    private fun showDownloadingNumber(fileNumber: Int) {
        if (fileNumber == 0) {
            viewBadgeDownload.visibility = View.GONE
            viewBadgeDownload.setBadgeCount(fileNumber)
            return
        }
        val inEditMode = (viewPager.currentItem == 0 && editModeLocal) || (viewPager.currentItem == 1 && editModeRemote)
        if (!inEditMode) {
            viewActionDownload.visibility = View.VISIBLE
            viewBadgeDownload.visibility = View.VISIBLE
        }
        if (fileNumber > 99) {
            viewBadgeDownload.setBadgeCount("99+")
            return
        }
        viewBadgeDownload.setBadgeCount(fileNumber)
    }

    /**
     * Entering edit mode shows the select-all and cancel buttons, hides the return, download,
     * badge and arrow, makes the title unclickable and asks for navigation to be hidden. Both
     * branches reset the select-all icon to normal.
     */
    fun showEditModeTab(editMode: Boolean) {
        if (editMode) {
            viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_normal)
            viewActionEdit.visibility = View.VISIBLE
            viewActionCancel.visibility = View.VISIBLE

            viewActionReturn.visibility = View.GONE

            viewActionDownload.visibility = View.GONE
            viewBadgeDownload.visibility = View.GONE
            viewArrowDown.clearAnimation()
            viewArrowDown.gone()

            viewTextTitle.isClickable = false
            viewSpaceBottom.gone()

            sendEvent(ShowHideNavigationEvent(false))
        } else {
            viewActionEdit.setImageResource(AlbumGlobalConfig.nav_edit_normal)
            viewActionEdit.visibility = View.GONE
            viewActionCancel.visibility = View.GONE
            // Outside edit mode, the return button is shown only when container is 1.
            if (container == 1) {
                viewActionReturn.visibility = View.VISIBLE
            } else {
                viewActionReturn.visibility = View.GONE
            }
            viewActionDownload.visibility = View.VISIBLE
            // The badge reappears only when it has a positive stored count.
            if (viewBadgeDownload.number > 0) viewBadgeDownload.visibility = View.VISIBLE

            viewArrowDown.visible()
            viewTextTitle.isClickable = true
            // The bottom space is restored only when the return navigation is not in use.
            if (!showNavReturn) viewSpaceBottom.visible()

            sendEvent(ShowHideNavigationEvent(true))
        }
    }

    /**
     * Flips local edit mode and tells the local group fragment about the new state. On exit, it
     * releases the local selections and restores the title that selection-count events replaced.
     * The toolbar is updated last so it matches the new flag.
     */
    fun localEditMode() {
        editModeLocal = !editModeLocal
        absLocalTopFragment.notifyEditMode(editModeLocal)
        absLocalTopFragment.showEditViewMenu(editModeLocal)
        if (!editModeLocal) {
            LocalAlbumDataManager.releaseSelectData()
            setLocalTitle()
        }
        showEditModeTab(editModeLocal)
    }

    /**
     * Does the same as localEditMode for the camera page, using CameraAlbumDataManager and the
     * camera title.
     */
    fun remoteEditMode() {
        editModeRemote = !editModeRemote
        absCameraParentFragment.notifyEditMode(editModeRemote)
        absCameraParentFragment.showEditViewMenu(editModeRemote)
        if (!editModeRemote) {
            CameraAlbumDataManager.releaseSelectData()
            setCameraTitle()
        }

        showEditModeTab(editModeRemote)
    }

    /**
     * In the menu, index 0 switches to the local page, and index 1 switches to the camera page and
     * also calls switchTo on the camera group fragment.
     */
    private fun showArrowMenu(focusItemPosition: Int) {
        AlbumMenu.showAlbumMenuSelectDialog(
            context = requireContext(),
            fm = childFragmentManager,
            anchor = viewArrowDown,
            bgView = viewTitleNav,
            dim = true,
            defaultFocus = focusItemPosition,
            textColorLight = R.color.black,
            textColorDark = AlbumGlobalConfig.lightTextColor
        ) { index, _ ->
            when (index) {
                0 -> {
                    switchToLocalPhotoAlbum()
                }

                1 -> {
                    switchToCameraPhotoAlbum()
                    absCameraParentFragment.switchTo()
                }
            }
        }
    }

    /**
     * Clears selections in both managers so they do not outlive this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        CameraAlbumDataManager.releaseSelectData()
        LocalAlbumDataManager.releaseSelectData()
    }

    /**
     * The return button and the bottom space are mutually exclusive.
     */
    private fun showNavReturn(showNavReturn: Boolean) {
        if (showNavReturn) {
            viewActionReturn.visible()
            viewSpaceBottom.gone()
        } else {
            viewActionReturn.gone()
            viewSpaceBottom.visible()
        }
    }

    /**
     * Shows or hides the select-all button independently of showEditModeTab.
     */
    fun showEditableIcon(show: Boolean) {
        if (show) {
            viewActionEdit.visible()
        } else {
            viewActionEdit.gone()
        }
    }

    /**
     * Jumps without smooth scrolling, then sets the title to match the page.
     */
    private fun switchToLocalPhotoAlbum() {
        viewPager.setCurrentItem(0, false)
        setLocalTitle()
    }

    private fun switchToCameraPhotoAlbum() {
        viewPager.setCurrentItem(1, false)
        setCameraTitle()
    }

}
