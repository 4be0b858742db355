/*
 * Hosts the camera album pages as child fragments and keeps them in step with device and storage
 * events. In onViewCreated it subscribes to event-channel messages and LiveData. Load events hand
 * media lists to notifyRenderAlbum, and delete, lock and like operations make every child
 * re-render. Format and card-removal events clear data through cleanDataToUnEditMode before
 * showing an empty state. Connection, loss and recording observers are added only after the view
 * pager's first layout pass; they either request all album data through the abstract
 * startRequestRemoteSDCategoryAllData or put each child into a not-connected or recording state,
 * and several paths require the parent fragment to be an AbsGalleryFragment.
 */
package com.solvafen.gallery.base

import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import com.solvafen.core.TipNeedConnectDevEventChannel
import com.solvafen.core.dialog.ShowTipStyle
import com.solvafen.core.event.OnFormatSDCardSuccessEvent
import com.solvafen.core.event.RequestRefreshCameraAlbumEvent
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.datamodel.BottomMenuItem
import com.solvafen.gallery.event.DeleteLocalFileEventChannel
import com.solvafen.gallery.event.DeleteRemoteFileEventChannel
import com.solvafen.gallery.event.EventToFileOperation
import com.solvafen.gallery.event.OnLoadRemoteAllMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemoteLikeMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemoteLockedMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemotePhotoMediaProcessEvent
import com.solvafen.gallery.event.OnLoadRemoteVideoMediaProcessEvent
import com.solvafen.gallery.event.OnNotFoundRemoteMediaFilesEvent
import com.solvafen.gallery.event.RemoteGalleryDataChangeEvent
import com.solvafen.gallery.event.SelectedFilesStatusEvent
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.remote.RequestRemoteAlbumTrigger
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.channel.receiveEventLive
import com.obtafen.frame.channel.sendEvent

/**
 * Description: 远程相册基类Fragment 此Fragment下挂在远程相册的child Fragment
 */
abstract class BaseCameraAlbumGroupFragment<BVM : BaseAlbumOperationViewModel> :
    BaseAlbumGroupFragment<BVM>() {
    /**
     * The tag comes from this base class's own simple name, so subclasses also log under the base
     * class name rather than their own.
     */
    private val TAG = BaseCameraAlbumGroupFragment::class.java.simpleName

    /**
     * Returns the list held by AlbumGlobalConfig itself rather than a copy, so any change a caller
     * makes to it is seen by every other user of that config.
     */
    override fun setEditMenuFunction(): MutableList<BottomMenuItem?> {
        return AlbumGlobalConfig.albumRemoteTabBottomMenu
    }

    /**
     * Always false, so code in the base class that checks this treats this group as the camera
     * gallery.
     */
    override fun isLocalGallery(): Boolean {
        return false
    }

    /**
     * Every subscription below is made once per view creation, after the base class has set up its
     * views; the LiveData observers are tied to viewLifecycleOwner, so they stop when the view is
     * destroyed.
     */
    override fun onViewCreated(root: View) {
        super.onViewCreated(root)

        this@BaseCameraAlbumGroupFragment.receiveEventLive<DeleteLocalFileEventChannel> {
            Log.i(
                TAG,
                "receiveEvent -- BaseCameraAlbumGroupFragment 本地文件删除Event DeleteLocalFileEventChannel"
            )

            // Local deletions first update the delete flags held by CameraAlbumDataManager and
            // only then refresh every child, so the children redraw with the new flags; reversing
            // the order would render stale state.
            CameraAlbumDataManager.updateDeleteLocalFileFlag(it.getDeletedMediaList())

            for (fragment in childFragmentList) {
                fragment.notifyDataSetChanged()
            }
        }


        this@BaseCameraAlbumGroupFragment.receiveEventLive<DeleteRemoteFileEventChannel> {
            // A camera-side deletion only refreshes the children; the deleted list's size is
            // logged, but its contents are not applied here.
            val deletedMediaList = it.deletedMediaList
            Log.i(
                TAG,
                "receiveEvent -- BaseCameraAlbumGroupFragment 收到相机文件删除事件：当前ViewModel宿主Context: ${this@BaseCameraAlbumGroupFragment.context} --> Event == ${deletedMediaList.size}"
            )

            for (fragment in childFragmentList) {
                fragment.notifyDataSetChanged()
            }
        }

        this@BaseCameraAlbumGroupFragment.receiveEventLive<EventToFileOperation> {
            // Lock and like operations refresh every child whatever their mode, type, action or
            // success list; those fields are read only for the log line.
            val localMode = it.isLocalMode
            val type = it.type
            val action = it.action
            val success = it.successList

            Log.i(
                TAG,
                "receiveEvent 收到文件加锁喜好事件 -- successList：${success} | isLocalMode:${localMode} | type:${type} | action:${action}"
            )

            for (fragment in childFragmentList) {
                fragment.notifyDataSetChanged()
            }
        }

        this@BaseCameraAlbumGroupFragment.receiveEventLive<OnLoadRemoteAllMediaProcessEvent> {
            Log.i(
                TAG,
                "receiveEvent -- CameraAlbumGroupFragment 加载到Camera All Media Event OnLoadRemoteAllMediaProcessEvent --> Owner activity: ${this@BaseCameraAlbumGroupFragment.activity}"
            )
            // Each load event calls notifyRenderAlbum with its own fixed first argument (0 here, 2
            // for video, 1 for photo, 3 for locked, 4 for like) and passes its paging flag
            // through; the like handler passes its event's isAll in that position instead.
            notifyRenderAlbum(
                0,
                it.getAllMedia(),
                it.isPaged
            )
        }

        this@BaseCameraAlbumGroupFragment.receiveEventLive<OnLoadRemoteVideoMediaProcessEvent> {
            Log.i(
                TAG,
                "receiveEvent -- CameraAlbumGroupFragment 加载到Camera Video Media Event OnLoadRemoteVideoMediaProcessEvent --> Owner activity: ${this@BaseCameraAlbumGroupFragment.activity}"
            )
            notifyRenderAlbum(
                2,
                it.getVideoMedia(),
                it.isPaged
            )
        }

        this@BaseCameraAlbumGroupFragment.receiveEventLive<OnLoadRemotePhotoMediaProcessEvent> {
            Log.i(
                TAG,
                "receiveEvent -- CameraAlbumGroupFragment 加载到Camera Photo Media Event OnLoadRemotePhotoMediaProcessEvent --> Owner activity: ${this@BaseCameraAlbumGroupFragment.activity}"
            )
            notifyRenderAlbum(
                1,
                it.getPhotoMedia(),
                it.isPaged
            )
        }

        this@BaseCameraAlbumGroupFragment.receiveEventLive<OnLoadRemoteLockedMediaProcessEvent> {
            Log.i(
                TAG,
                "receiveEvent -- CameraAlbumGroupFragment 加载到Camera Lock Media Event OnLoadRemoteLockedMediaProcessEvent --> Owner activity: ${this@BaseCameraAlbumGroupFragment.activity}"
            )
            notifyRenderAlbum(
                3,
                it.getLockedMedia(),
                it.isPaged
            )
        }

        receiveEventLive<OnLoadRemoteLikeMediaProcessEvent> {
            Log.i(
                TAG,
                "receiveEvent -- CameraAlbumGroupFragment 加载到Camera Like Media Event OnLoadRemoteLikeMediaProcessEvent --> Owner activity: ${this@BaseCameraAlbumGroupFragment.activity}"
            )
            notifyRenderAlbum(
                4,
                it.getLikeMedia(),
                it.isAll
            )
        }

        receiveEventLive<OnNotFoundRemoteMediaFilesEvent> {
            Log.i(
                TAG,
                "receiveEvent -- CameraAlbumGroupFragment 没有发现Camera media OnNotFoundRemoteMediaProcessEvent --> Owner activity: ${this@BaseCameraAlbumGroupFragment.activity}"
            )
            // When the camera reports no media files, the children are switched to the empty album
            // state; this handler clears no stored data or edit mode.
            notifyNotFoundRemoteSDAlbumData()
        }

        receiveEventLive<OnFormatSDCardSuccessEvent> {
            Log.i(
                TAG,
                "receiveEvent -- CameraAlbumGroupFragment OnFormatSDCardSuccessEvent 检测到SD卡格式化成功，置空相册 --> Owner activity: ${this@BaseCameraAlbumGroupFragment.activity}"
            )

            // Formatting runs the same three steps as card removal: clear data and edit state,
            // send RemoteGalleryDataChangeEvent(false), then show an empty view. Only the final
            // view differs, since this path uses the not-found view.
            cleanDataToUnEditMode()
            sendEvent(RemoteGalleryDataChangeEvent(false))
            notifyNotFoundRemoteSDAlbumData()
        }


        /*
          监听当前选中文件状态
         */
        receiveEventLive<SelectedFilesStatusEvent> {
            val isAllDownload = it.isAllDownload
            val isAllLock = it.isAllLock
            val isUnLock = it.isUnLock

            // Menu states are derived afresh from each selection event alone; nothing about the
            // selection is cached in this fragment.
            editMenuView.updateDownloadMenuStatusBySelected(isAllDownload)
            editMenuView.updateLockMenuStatusBySelected(isAllLock)
            //删除菜单状态与加锁状态一致
            editMenuView.updateDeleteMenuStatusBySelected(isAllLock)
        }

        // 监听sdcard拔出与插入事件
        CameraALiveDataManager.sdcardRemoveLiveData
            .observe(viewLifecycleOwner, Observer { it: String? ->
                Log.i(
                    TAG,
                    "CameraAlbumGroupFragment monitorSdcardInsertEvent sd 卡拔出 "
                )
                // Card removal clears data and edit mode before switching the children to the
                // card-unavailable view, so no selection survives on a missing card.
                cleanDataToUnEditMode()
                sendEvent(RemoteGalleryDataChangeEvent(false))
                notifyNotFoundAlbumDataBySdcardNotAvailable()
            })

        CameraALiveDataManager.sdcardInsertLiveData
            .observe(viewLifecycleOwner, Observer { it: String? ->
                Log.i(
                    TAG,
                    "CameraAlbumGroupFragment monitorSdcardInsertEvent sd 卡插入 "
                )
                // Card insertion assumes a live connection: if DeviceConnectManager reports none,
                // the observer returns and no request is made.
                if (!DeviceConnectManager.isConnected) {
                    return@Observer
                }
                Log.i(TAG, "请求相机SD卡相册--1")
                //请求全部数据
                if (DeviceProxy.getGalleryStrategy().getSupportRequestAlbumAllDataInFragmentGroup()) {
                    // A full-data request runs only when the current gallery strategy allows
                    // requesting everything from this group; otherwise insertion only logs.
                    // Trigger 4 marks this path, apart from refresh (1) and connect (3).
                    startRequestRemoteSDCategoryAllData(
                        true,
                        0,
                        4
                    )
                }
            })

        receiveEventLive<RequestRefreshCameraAlbumEvent> {
            Log.i(
                TAG,
                "receiveEvent -- CameraAlbumGroupFragment 请求刷新相册事件 RequestRefreshCameraAlbumEvent: ${it}  --> Owner activity: ${this@BaseCameraAlbumGroupFragment.activity}"
            )
            // A refresh request follows the same rule as card insertion: it returns when the device
            // is disconnected and requests only when the strategy allows, here with trigger 1.
            if (!DeviceConnectManager.isConnected) {
                return@receiveEventLive
            }
            Log.i(TAG, "请求相机SD卡相册--2")
            //请求全部数据
            if (DeviceProxy.getGalleryStrategy().getSupportRequestAlbumAllDataInFragmentGroup()) {
                startRequestRemoteSDCategoryAllData(
                    true,
                    0,
                    1
                )
            }
        }


        //进入时设备未连接，延迟显示设备未连接画面
        if (!DeviceConnectManager.isConnected) {
            // Posted once, 3000 ms after view creation, and shown only if the device is still
            // disconnected then. The runnable passes false, so the children change view but no
            // connect tip is sent.
            handler.postDelayed(Runnable { if (!DeviceConnectManager.isConnected) notifyDeviceNotConnected(false) }, 3000)
        }
        // The connection observers are registered inside a one-shot global-layout listener. It
        // removes itself on its first call, because onGlobalLayout fires on every layout pass and
        // would otherwise add the observers again each time.
        viewPager!!.viewTreeObserver!!
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewPager!!.viewTreeObserver!!.removeOnGlobalLayoutListener(this)

                    // On losing the device, pending requests are cancelled and camera data and
                    // selection are released before the children switch to the not-connected view.
                    // Each child must be a BaseCameraAlbumFragment, or the cast throws.
                    CameraALiveDataManager.getLostConnectLiveData()
                        .observe(viewLifecycleOwner, Observer { mode: String? ->
                            cancelRequestGalleryDataTask()
                            viewModel.releaseCameraStoreData()
                            CameraAlbumDataManager.releaseSelectData()
                            for (fragment in childFragmentList) {
                                (fragment as BaseCameraAlbumFragment<*>)
                                    .onDeviceNotConnectViewState()
                            }
                            // The parent leaves remote edit mode if it is in it and is always
                            // marked as having no camera data; its edit icon is hidden only when
                            // its pager is on item 1.
                            val current = getParentFragment() as AbsGalleryFragment<*>
                            if (current.editModeRemote) {
                                current.remoteEditMode()
                            }
                            current.haveCameraData = false
                            //相机断开连接，remote没有数据，则隐藏编辑图标
                            if (current.viewPager!!.currentItem == 1) {
                                current.showEditableIcon(false)
                            }
                        })
                    CameraALiveDataManager.getConnectSuccessLiveData()
                        .observe(viewLifecycleOwner, Observer{ mode: DeviceMode? ->
                            val galleryStrategy: GalleryChipStrategy = DeviceProxy.getGalleryStrategy()
                            val supportAccessGallery =
                                galleryStrategy.getRecordingSupportAccessGallery()

                            // A success left from an earlier connection is replayed to new observers.
                            if (ChipManager.getInstance().getSupportChip() == SupportChip.ANMBAA200 || !DeviceConnectManager.isConnected) {
                                return@Observer
                            }
                            // Decision on connect: not recording leads to a request with trigger
                            // 3; recording without access support makes every child show the
                            // recording state; recording with support makes the same request as
                            // the idle case. For example, recording=true with support=false shows
                            // the recording view and sends no request.
                            val recordingStatus = CameraALiveDataManager.isRecording
                            val haveSdCard = DeviceProxy.haveSdcard()
                            Log.i(
                                TAG, "LiveData检测到相机已经连接 -- 进行相册加载刷新数据 ："
                                        + "Fragment is isVisible = "
                                        + isVisible + " isRecording=" + recordingStatus + " haveSdcard="
                                        + haveSdCard
                            )

                            //远程相册 相机非录像状态，请求相册
                            if (!recordingStatus) {
                                Log.i(TAG, "请求相机SD卡相册--3")
                                if (galleryStrategy
                                        .getSupportRequestAlbumAllDataInFragmentGroup()
                                ) {
                                    startRequestRemoteSDCategoryAllData(
                                        true,
                                        0,
                                        3
                                    )
                                }
                                return@Observer
                            }

                            //相机录像状态且不支持录像时访问相册
                            if ((recordingStatus && !supportAccessGallery)) {
                                for (fragment in childFragmentList) {
                                    Log.i(
                                        TAG,
                                        "LiveData检测到相机 ！recordingSupportAccessGallery，showDeviceRecording1"
                                    )
                                    (fragment as BaseCameraAlbumFragment<*>)
                                        .showDeviceRecording()
                                }
                            } else {
                                Log.i(TAG, "请求相机SD卡相册--4")
                                if (galleryStrategy
                                        .getSupportRequestAlbumAllDataInFragmentGroup()
                                ) {
                                    startRequestRemoteSDCategoryAllData(
                                        true,
                                        0,
                                        3
                                    )
                                }
                            }
                        })
                    CameraALiveDataManager.getRecordingStatusLiveData()
                        .observe(viewLifecycleOwner, Observer { isRecording: Boolean ->
                            Log.i(
                                TAG,
                                "LiveData recordingStatusLiveData监听是否正在录像  ：isRecording=" + isRecording + " "
                            )
                            // Recording changes are ignored while disconnected. Only
                            // isRecording=true with no recording access makes the children show
                            // the recording state; a change back to false does nothing in this
                            // observer.
                            if (!DeviceConnectManager.isConnected) {
                                return@Observer
                            }
                            val recordingSupportAccessGallery =
                                DeviceProxy.getGalleryStrategy().getRecordingSupportAccessGallery()

                            if (isRecording) {
                                if (!recordingSupportAccessGallery) {
                                    Log.i(
                                        TAG,
                                        "LiveData检测到相机正在录像，showDeviceRecording2"
                                    )
                                    for (fragment in childFragmentList) {
                                        (fragment as BaseCameraAlbumFragment<*>)
                                            .showDeviceRecording()
                                    }
                                } else {
                                    //do nothing
                                    Log.i(TAG, "DO nothing")
                                }
                            }
                        })
                }
            })
    }

    /**
     * Switches every child to the not-connected view. With byHand true it also sends
     * TipNeedConnectDevEventChannel with "Album" and the activity tip style; the call in this
     * class passes false.
     */
    private fun notifyDeviceNotConnected(byHand: Boolean) {
        Log.i("Gallery", "设备未连接，请通知Camera child Fragment 显示设备未连接StateView")
        for (fragment in childFragmentList) {
            (fragment as BaseCameraAlbumFragment<*>).onDeviceNotConnectViewState()
        }

        //手动触发时通知分发提示连接相机事件
        if (byHand) {
            sendEvent(
                TipNeedConnectDevEventChannel(
                    "Album",
                    ShowTipStyle.activity
                )
            )
        }
    }

    /**
     * 释放相机相册数据并退出编辑模式
     */
    fun cleanDataToUnEditMode() {
        // Camera store data is always released. If the parent is in remote edit mode,
        // remoteEditMode is called; otherwise this method releases the selection itself and turns
        // edit mode off. The parent must be an AbsGalleryFragment, or the cast throws.
        viewModel.releaseCameraStoreData()
        val current = getParentFragment() as AbsGalleryFragment<*>
        if (current.editModeRemote) {
            current.remoteEditMode()
        } else {
            CameraAlbumDataManager.releaseSelectData()
            notifyEditMode(false)
        }
    }

    //请求相机所有相册内容数据
    abstract fun startRequestRemoteSDCategoryAllData(
        isAuto: Boolean = true,
        @MediaCategory category: Int,
        @RequestRemoteAlbumTrigger trigger: Int
    )

    //Switch to some Page
    abstract fun switchTo()

    //取消当前请求相册的任务
    abstract fun cancelRequestGalleryDataTask()
}
