/*
 * Shows one tab of the camera's remote album as a paged list. The tab position picks a shared list
 * in CameraAlbumDataManager. refreshData clears that list and requests a page, and loadMoreData
 * appends a DataLoadMore footer and asks the view model for the next page. Each page result
 * arrives through loadPageLiveDataResponse and is merged by updateLoadPageCallbackAlbumData.
 * loadPage and noMoreData are the state these paths share. Retry requests and connection problems
 * are passed to the parent group fragment or shown as view states.
 */
package com.solvafen.gallery.base

import android.util.Log
import android.view.View

import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.R
import com.solvafen.gallery.datamodel.DataLoadMore
import com.solvafen.gallery.event.RequestConnectCameraEvent
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.remote.CameraAlbumGroupFragment
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.sendEvent

/***
 * 远端相册文集数据Fragment抽象类
 */
abstract class BaseCameraAlbumFragment<BVM : BaseAlbumOperationViewModel> : BaseChildAlbumFragment<BVM>() {

    private val TAG = BaseCameraAlbumFragment::class.java.simpleName

    /**
     * 加载更多的页码
     */
    protected var loadPage = 0

    /**
     * Set when a page comes back short or empty, when the device is disconnected, or when paging
     * is unsupported; once true, loadMoreData returns before sending any request.
     */
    private var noMoreData = false

    /**
     * Tabs 0 to 4 map to the all, video, photo, locked and liked lists held by
     * CameraAlbumDataManager, so clearing or editing this list changes the manager's list; any
     * other position throws.
     */
    override fun provideDataSource(): MutableList<Any> {
        return when (position) {
            0 -> CameraAlbumDataManager.allMediaSource
            1 -> CameraAlbumDataManager.videoMediaSource
            2 -> CameraAlbumDataManager.photoMediaSource
            3 -> CameraAlbumDataManager.lockMediaSource
            4 -> CameraAlbumDataManager.likeMediaSource
            else -> throw RuntimeException("未处理的Tab：$position")
        }
    }

    override fun onViewCreated(root: View) {
        super.onViewCreated(root)
        // Each page result is merged under the category the parent reports for this tab; the
        // parent must be a CameraAlbumGroupFragment, and a null value throws at the non-null
        // assertion.
        viewModel.loadPageLiveDataResponse.observe(viewLifecycleOwner) {
            val mediaCateType = (parentFragment as CameraAlbumGroupFragment).getCategoryTypeByTab(position)
            updateLoadPageCallbackAlbumData(it!!, mediaCateType)
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val mediaCateType = (parentFragment as CameraAlbumGroupFragment).getCategoryTypeByTab(position)
        Log.i(TAG, "onFragmentFirstVisible第一次可见  mediaCateType = $mediaCateType")
    }

    /**
     * Resets loadPage so the next loadMoreData asks for initLoadPage + 1; with the default 1, the
     * following page request is page 2.
     */
    fun refreshData(initLoadPage: Int = 1, mediaType: Int) {
        //清理上一次数据
        val list = provideDataSource()
        loadPage = initLoadPage
        noMoreData = false
        list.clear()
        viewModel.getSDMediaCateFileList(mediaType, loadPage)
    }

    /**
     * A page shorter than viewModel.pageCount ends paging but is still merged; for example, with
     * pageCount 20, a 12-item page sets noMoreData and the 12 items are added.
     */
    private fun updateLoadPageCallbackAlbumData(loadData: List<MediaInfo>, @MediaCategory mediaCateType: Int) {
        if (loadData.size < viewModel.pageCount) {
            // 数量小于页面大小时，认为没有更多数据
            noMoreData = true
        }
        // 先移除加载更多
        if (dataSource.isNotEmpty() && dataSource.last() is DataLoadMore) {
            // The footer is dropped before merging so that it does not end up between old and new
            // items.
            dataSource.removeAt(dataSource.size - 1)
            awesomeDataRecyclerView.notifyItemRemoved(dataSource.size)
            Log.i(TAG, "取消LoadMore View Foot--------------------")
        }
        // An empty page ends paging and stops the loading flag; the empty state appears only when
        // nothing has been loaded at all.
        if (loadData.isEmpty()) {
            noMoreData = true
            setLoadingMore(false)
            if (dataSource.isEmpty()) {
                showStateEmpty(showHeaderResId = AlbumGlobalConfig.viewstate_empty_img, emptyTextDesc = getString(R.string.viewstate_no_files_found))
            }
            return
        }

        // updateList merges the page into dataSource for this category; its callbacks either
        // redraw the whole list or announce a ranged insert at the position and size it reports,
        // and both switch to the content view.
        CameraAlbumDataManager.updateList(dataSource, loadData.toMutableList(), mediaCateType, false, successFun =  {
            awesomeDataRecyclerView.notifyDataSetChanged()
            awesomeDataRecyclerView.showContent()
        }, positionStartFun =  {position: Int, size: Int ->
            awesomeDataRecyclerView.adapter.notifyItemRangeInserted(position, size)
            awesomeDataRecyclerView.showContent()
        })

        // The loading flag is cleared 500 ms later through handler, not inline.
        handler.postDelayed({
            setLoadingMore(false)
        }, 500L)
    }

    /**
     * Posted to handler so it runs on the handler's thread; subclasses may override it.
     */
    open fun onDeviceNotConnectViewState() {
        handler.post { showStateError(errorTextDesc = "Cam not connected", errorTextBtn = "CONNECT CAM", showResId = AlbumGlobalConfig.viewstate_device_offline) }
    }

    fun showDeviceRecording() {
        handler.post { showStateEmpty(showHeaderResId = AlbumGlobalConfig.viewstate_device_is_recording, emptyTextDesc = "Camera is recording,not support access to media files") }
    }

    /**
     * With clear set, the shared list is emptied first; the reload is passed to the parent group
     * fragment, with byHand and fragmentTag, only when the gallery strategy supports requesting
     * all data at group level.
     */
    override fun notifyRetry(clear: Boolean, byHand: Boolean, fragmentTag: String) {
        Log.i(TAG, "notifyRefresh刷新重新请求 clear:$clear | byHand:$byHand | fragmentTag:$fragmentTag")
        if (clear) {
            dataSource.clear()
        }
        if (DeviceProxy.galleryStrategy.supportRequestAlbumAllDataInFragmentGroup) {
            (parentFragment as BaseAlbumGroupFragment<*>).refreshData(byHand, fragmentTag)
        }
    }

    /**
     * The reaction depends on the app name: three names show a 2-second offline tip, one name
     * sends RequestConnectCameraEvent tagged "CameraAlbum", and any other name throws.
     */
    override fun notifyViewStateOnNext() {
        val appName = AppInfoUtil.getAppName(context)
        when (appName) {
            "Victure Colorlife",
            "Crosstour",
            "Obtafen" -> {
                showTips(
                    childFragmentManager,
                    requireContext(),
                    msg = "Please connect your camera",
                    timeout = 2000,
                    pic = AlbumGlobalConfig.tip_device_offline
                )
            }
            "Seeker" -> {
                sendEvent(RequestConnectCameraEvent("CameraAlbum"))
            }
            else -> {
                throw RuntimeException("Unknown Support App：$appName")
            }
        }
    }



    override fun isLocal(): Boolean {
        return false
    }

    /**
     * The checks run in order: a disconnected device ends paging and stops the loading flag,
     * unsupported paging ends paging without touching the flag, and then the noMoreData guard
     * applies.
     */
    override fun loadMoreData() {
        //判断当前设备是否连接
        if (!DeviceConnectManager.isConnected) {
            noMoreData = true
            setLoadingMore(false)
            return
        }

        if (!DeviceProxy.galleryStrategy.supportPagingLoading) {
            noMoreData = true
            return
        }

        if (noMoreData) {
            return
        }
        // 添加loadMore
        if (dataSource.isNotEmpty() && dataSource.last() is DataLoadMore) {
            dataSource.removeLast()
            awesomeDataRecyclerView.notifyItemRemoved(dataSource.size)
        }
        dataSource.add(DataLoadMore())
        awesomeDataRecyclerView.notifyItemInserted(dataSource.size - 1)
        val mediaCateType = (parentFragment as CameraAlbumGroupFragment).getCategoryTypeByTab(position)
        // loadPage is incremented before the request, so after refreshData(1) this call asks for
        // page 2.
        loadPage++
        viewModel.getSDMediaCateFileList(mediaCateType, loadPage)

        Log.i(TAG, "loadMoreData : noMoreData = $noMoreData | loadPage = $loadPage| Thread name = ${Thread.currentThread().name}")
    }
}
