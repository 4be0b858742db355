/*
 * Base activity for the download list. It binds the theme and layout, and when its views are
 * created it wires a toolbar menu button, a swipe-to-delete row menu and an adapter whose callback
 * flips each task between pause and resume through the view model. Subclasses supply the view
 * model and call setupRecyclerViewData to fill downloadTaskList, the list object handed to the
 * adapter. Row removal and cancel-all change the rows and switch the empty state through
 * showNotDownloadTask. Device-loss and SD-card events show a tip and finish the activity.
 */
package com.solvafen.gallery.download

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvafen.core.base.BaseCameraActivity
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.download.DownloadActionMenu.MenuItem
import com.solvafen.gallery.download.DownloadActionMenu.OnMenuItemClickListener
import com.solvafen.gallery.view.DownloadItemView
import com.android.utilkit.DisplayHelper
import com.android.utilkit.extensions.setStatusVisible
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.recyclerview.decoration.VerticalItemDecoration
import com.camera.resource.GlobalThemeConfig
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

abstract class BaseUIDownloadActivity<VM : BaseCompatDownloadViewModel> :
    BaseCameraActivity<VM>() {
    private val TAG = BaseUIDownloadActivity::class.java.simpleName
    lateinit var textNoTask: TextView
    lateinit var imageNoTask: ImageView
    lateinit var viewTitlebar: SuperToolbar
    lateinit var viewRecyclerView: SwipeRecyclerView
    lateinit var adapter :DownloadTaskListAdapter
    /**
     * Rebuilt on every showMenu call. The stop and resume callbacks swap entries in it after the
     * menu has been built.
     */
    private val menuItemList = mutableListOf<MenuItem>()
    /**
     * setupRecyclerViewData refills this same list object in place. removeTask and onCancelAll
     * read or clear it to decide whether to show the empty state.
     */
    protected var downloadTaskList :MutableList<DownloadTask> = ArrayList()

    override fun bindTheme(): Int {
        return AlbumGlobalConfig.themeDownloadStyle
    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_list
    }


    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        swipeBack(false)
        immersive()
        darkMode(GlobalThemeConfig.darkMode)
        viewTitlebar = findViewById(R.id.viewTitlebar)
        viewRecyclerView = findViewById(R.id.viewRecyclerView)
        textNoTask = findViewById(R.id.textNoTask)
        imageNoTask = findViewById(R.id.imageNoTask)
        viewTitlebar.statusPadding()
        viewTitlebar.setTitle("Download")
        // The right action opens the stop, resume and cancel menu. showNotDownloadTask hides it
        // while the empty state is shown.
        viewTitlebar.setRightActionOnClickListener {
            showMenu()
        }
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        viewRecyclerView.layoutManager = layoutManager
        // Every row gets one delete item, 50 dp wide, with the configured icon and background.
        viewRecyclerView.setSwipeMenuCreator { _, menu, _ ->
            val item = SwipeMenuItem(this@BaseUIDownloadActivity).apply {
                setImage(AlbumGlobalConfig.download_swipe_ic_delete)
                setBackground(AlbumGlobalConfig.download_swipe_bg)
                height = -1
                width = DisplayHelper.dpToPx(50)
            }
            menu.addMenuItem(item)
        }
        // Tapping the delete item closes the open swipe menu and removes the task at that row's
        // position.
        viewRecyclerView.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            this@BaseUIDownloadActivity.removeTask(position)
        }
        // When the proxy reports no HTTP download support, the swipe menu at position 0 and
        // item-view swiping are turned off.
        if (!DeviceProxy.supportHttpDownload()) {
            viewRecyclerView.setSwipeItemMenuEnabled(0, false)
            viewRecyclerView.isItemViewSwipeEnabled = false
        }
        // Both callback paths show loading, then update the row icon and the task's status before
        // calling the view model. Loading is dismissed inside launchMain.
        adapter = DownloadTaskListAdapter(downloadTaskList, object : ViewActionCallback {
            override fun retryDownload(itemView: DownloadItemView, downloadTask: DownloadTask, position: Int) {
                showLoading()
                // Retry always sets the icon and status to 1 and requests resume, whatever the
                // current status is.
                itemView.updateActionIcon(1)
                downloadTask.status =1
                viewModel.resumeDownload(downloadTask)
                viewModel.launchMain {
                    dismissLoading()
                }
            }

            override fun buttonOnClick(itemView: DownloadItemView, downloadTask: DownloadTask, position: Int) {
                showLoading()
                // With status 1 or 3, the icon and status become 2 and a pause is requested. With
                // status 2, they become 1 and a resume is requested. Any other status changes
                // nothing, but loading is still shown and then dismissed.
                when (downloadTask.status) {
                    3,
                    1,
                    -> {
                        itemView.updateActionIcon(2)
                        downloadTask.status = 2
                        viewModel.pauseDownload(downloadTask)
                    }
                    2 -> {
                        itemView.updateActionIcon(1)
                        downloadTask.status =1
                        viewModel.resumeDownload(downloadTask)
                    }
                }
                viewModel.launchMain {
                    dismissLoading()
                }
            }
        })
        viewRecyclerView.adapter = adapter
        // Adds 10 dp vertical spacing between rows.
        viewRecyclerView.addItemDecoration(VerticalItemDecoration(DisplayHelper.dpToPx(10), context, true))
    }

    /**
     * cancel downloadTask
     */
    private fun removeTask(position: Int) {
        // The task is read from the adapter before the row is removed, so the view model gets the
        // task that was at that position.
        val task = adapter.getTask(position)
        viewModel.removeTask(task)
        adapter.remove(position)
        // Once the last row is gone, the empty state appears and the menu button is hidden.
        if (downloadTaskList.size == 0) {
            showNotDownloadTask(true)
        }
    }

    private fun showMenu() {
        // Cleared first so entries do not pile up across openings.
        menuItemList.clear()
        // With HTTP support the list holds Stop All (type 1) when isDownloadWorking is true, or
        // Resume All (type 2) when it is false, followed by Cancel All (type 0). For example, a
        // working download gives [Stop All, Cancel All]. Without HTTP support the list holds only
        // Cancel All.
        if (DeviceProxy.supportHttpDownload()) {
            val isWorking = DeviceProxy.isDownloadWorking()
            Log.i(TAG, "Download isWorking:$isWorking")
            if (isWorking) {
                menuItemList.add(DownloadActionMenu.MenuItem("Stop All", 1, true))
            } else {
                menuItemList.add(DownloadActionMenu.MenuItem("Resume All", 2,false))
            }
            menuItemList.add(DownloadActionMenu.MenuItem("Cancel All", 0,false))
        } else {
            menuItemList.add(DownloadActionMenu.MenuItem("Cancel All", 0,true))
        }
        DownloadActionMenu.build(supportFragmentManager)
            .setMenu(menuItemList)
            .setLightTextColor(R.color.colorPrimary)
            .setNormalTextColor(R.color.black)
            .setMenuItemClickListener(object : OnMenuItemClickListener {
                override fun onMenuItemClick(position: Int, menuItem: MenuItem) {

                }

                override fun onStopAll() {
                    // change menuItem
                    showLoading()
                    viewModel.stopAllDownload()
                    // Swaps the toggle entry and keeps it first, so [Stop All, Cancel All] becomes
                    // [Resume All, Cancel All].
                    menuItemList.find {
                        it.menuType == 1
                    }?.let {
                        menuItemList.remove(it)
                    }
                    menuItemList.add(0, DownloadActionMenu.MenuItem("Resume All", 2, false))
                    viewModel.launchMain {
                        dismissLoading()
                    }
                }

                override fun onCancelAll() {
                    showLoading()
                    viewModel.cancelAllDownload()
                    // The local list is cleared and the adapter refreshed right away, then the
                    // empty state is shown, which also hides the menu button.
                    downloadTaskList.clear()
                    adapter.notifyDataSetChanged()
                    showNotDownloadTask(true)
                    viewModel.launchMain {
                        dismissLoading()
                    }
                }

                override fun onResumeAll() {
                    // change menuItem
                    showLoading()
                    viewModel.resumeAllDownload()
                    // This mirrors onStopAll, so [Resume All, Cancel All] becomes [Stop All,
                    // Cancel All].
                    menuItemList.find {
                        it.menuType == 2
                    }?.let {
                        menuItemList.remove(it)
                    }
                    menuItemList.add(0, DownloadActionMenu.MenuItem("Stop All", 1, false))
                    viewModel.launchMain {
                        dismissLoading()
                    }
                }
            })
            .showMenuOnView(DialogGravity.RIGHT_BOTTOM, viewTitlebar, false, 0, R.style.ScaleADEnterExitAnimationX100Y0)

    }

    /**
     *  update [downloadTaskList] update ui [adapter]
     */
    fun setupRecyclerViewData(downloadingTaskList: List<DownloadTask>) {
        // clear old downloadTaskList
        downloadTaskList.clear()
        // Clearing and refilling keeps the same list object that was given to the adapter.
        downloadTaskList.addAll(downloadingTaskList)
        Log.i(TAG, "setupRecyclerViewData initialize ------ downloadingTaskList:${downloadingTaskList.size} --- downloadTaskList:${downloadTaskList.size}")
        // An empty input shows the empty state. A non-empty input hides it. Both notify the
        // adapter of the new rows.
        if (downloadTaskList.isEmpty()) {
            showNotDownloadTask(true)
            adapter.notifyDataSetChanged()
        } else {
            showNotDownloadTask(false)
            adapter.notifyDataSetChanged()
        }
    }

    protected fun showNotDownloadTask(visible: Boolean) {
        imageNoTask.setStatusVisible(visible)
        textNoTask.setStatusVisible(visible)
        // The menu button is always shown in the opposite state to the empty-state views.
        if (visible) {
            viewTitlebar.showRightAction(false)
        } else {
            viewTitlebar.showRightAction(true)
        }
    }

    fun showTipDownloadedNumberAndNotifyRefresh(success: Int, failed: Int) {
        // The summary tip appears only while the activity is in front. Otherwise the call does
        // nothing.
        if (!isFront()) return
        supportFragmentManager.showTips(context, "Download complete,success:$success,failed:$failed")
            .addOnDismissListener { }
    }

    public override fun deviceLostConnected() {
        // When the activity is not in front it finishes at once. When it is in front it finishes
        // after the tip is dismissed.
        if (!isFront()) {
            finish()
            return
        }
        supportFragmentManager.showTips(context, "Camera lost connected").addOnDismissListener {
            finish()
        }
    }

    override fun sdcardRemovedEvent() {
        // Unlike deviceLostConnected, the activity stays open when it is not in front. When it is
        // in front it finishes after the tip is dismissed.
        if (!isFront()) return
        supportFragmentManager.showTips(context, "Sdcard removed,file can not downloading").addOnDismissListener {
            finish()
        }
    }
}
