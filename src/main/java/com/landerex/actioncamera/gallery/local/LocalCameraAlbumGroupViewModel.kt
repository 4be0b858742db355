/*
 * Loads the phone's own media files from its external DCIM location on an IO coroutine, wraps each
 * one as a MediaInfo, and groups it three ways (all, video, photo). Each group is handed to the
 * base class's show methods on the main thread. A time stamp throttles reloads. observeDownload
 * registers a single download listener that asks for a delayed reload whenever a download reports
 * status 5, so newly downloaded files appear in the local album.
 */
package com.landerex.actioncamera.gallery.local

import android.content.Context
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.FileFilter
import com.solvafen.gallery.base.BaseAlbumOperationViewModel
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.loadExternalDCIMPathMediaFiles
import com.obtafen.frame.channel.sendEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LocalCameraAlbumGroupViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseAlbumOperationViewModel(lifecycleOwner, context) {
    val TAG = LocalCameraAlbumGroupViewModel::class.java.simpleName

    /**
     * Time of the last accepted load. It starts at 0, so the first call always passes the
     * throttle.
     */
    private var lastLoadCameraLocalAlbumTime = 0L

    fun loadCameraLocalAlbum(
        delayTime: Long = 0, startLoad: (() -> Unit)? = null,
        finishLoad: (() -> Unit)? = null,
        frequentlyLoad: (() -> Unit)? = null
    ) {
        val time = System.currentTimeMillis()
        // Calls within 3000 ms of the last accepted one are dropped. If a load was accepted at
        // 10000 ms, a call at 12500 ms is rejected, and a call at 13000 ms runs. Rejected calls do
        // not move the time stamp.
        if (time - lastLoadCameraLocalAlbumTime < 3 * 1000) {
            Log.i(
                TAG,
                "loadCameraLocalAlbum 方法，频繁访问<3秒内>手机本地相册数据，不处理 return"
            )
            frequentlyLoad?.invoke()
            return
        }
        lastLoadCameraLocalAlbumTime = time
        // startLoad runs on the caller's thread. finishLoad runs later on the IO dispatcher.
        startLoad?.invoke()
        scope.launch(Dispatchers.IO) {
            delay(delayTime)
            //获取外部手机的相册目录的文件
            val files = loadExternalDCIMPathMediaFiles(
                context, AppInfoUtil.getAppName(
                    context
                )
            )
            // With no files found, OnNotFoundLocalMediaProcessEvent is sent instead. No group is
            // shown and finishLoad is not invoked.
            if (files.isNullOrEmpty()) {
                Log.i(TAG, "Ops未获取到本地文件相册")
                sendEvent(OnNotFoundLocalMediaProcessEvent())
                return@launch
            }
            Log.i(TAG, "获取本地文件相册：$files")
            val mediaInfos = files.map {
                MediaInfo().apply {
                    it.path?.let { filePath ->
                        path = filePath
                        source = filePath
                        cover_url = filePath
                        thumb_url = filePath
                    }
                    uri = it.uri
                    name = it.name
                    // Integer division truncates, so a videoDuration of 65400 becomes 65.
                    this.time = it.videoDuration.toInt() / 1000
                    // Type 2 marks a video and 1 a photo. The video and photo filters below select
                    // on these values.
                    type = if (it.isVideo) 2 else 1
                    local = true
                    downloadProgress = 100
                    // Local files are marked fully downloaded. Status 5 is also the value
                    // observeDownload reacts to.
                    downloadStatus = 5
                    size = it.length
                    create_date = it.date
                }
            }

            val allGroup = FileFilter.filterGroupCategory(mediaInfos)
            // filterGroupCategory may return non-MediaInfo entries. Only the MediaInfo items are
            // tagged, with 0 for all, 2 for video and 1 for photo.
            allGroup.filterIsInstance<MediaInfo>().forEach {
                it.mediaCategory = 0
            }
            // Show calls are child coroutines posted to Main. finishLoad below is not ordered
            // after them.
            launch(Dispatchers.Main) {
                showAllGroup(allGroup)
            }

            val videoGroup = FileFilter.filterGroupCategory(mediaInfos.filter {
                return@filter it.type == 2
            })
            videoGroup.filterIsInstance<MediaInfo>().forEach {
                it.mediaCategory = 2
            }
            launch(Dispatchers.Main) {
                showVideoGroup(videoGroup)
            }

            val photoGroup = FileFilter.filterGroupCategory(mediaInfos.filter {
                return@filter it.type == 1
            })
            photoGroup.filterIsInstance<MediaInfo>().forEach {
                it.mediaCategory = 1
            }
            launch(Dispatchers.Main) {
                showPhotoGroup(photoGroup)
            }

            // The smart tab is shown only when the config lists an entry of type 3.
            AlbumGlobalConfig.supportLocalGallerySmartTab.find { it.type == 3 }
                ?.run {
                    launch(Dispatchers.Main) {
                        this@LocalCameraAlbumGroupViewModel.showSmartTab()
                    }
                }
            finishLoad?.invoke()
        }
    }

    /**
     * Prevents registering a second listener on repeated observeDownload calls.
     */
    private var haveObserverDownloadEventListener = false
    fun observeDownload() {
        if (haveObserverDownloadEventListener) {
            return
        }
        haveObserverDownloadEventListener = true
        Log.i(TAG, "观察下载状态，更新本地相册")
        DeviceProxy.observerDownloadEventListener(
            lifecycleOwner,
            object : DownloadStatusCallback {
                override fun updateDownloadStatus(downloadState: DownloadLiveDataManager.DownloadState) {
                    val name = downloadState.fileName
                    val resPath = downloadState.resourcePath
                    // A reload requested here is still subject to the 3-second throttle, so bursts
                    // of completed downloads may cause only one refresh.
                    if (downloadState.status == 5) {
                        Log.i(TAG, "有文件下载完成，请求刷新本地相册数据")
                        //刷新本地相册
                        loadCameraLocalAlbum(delayTime = 1000)
                    }
                }

                override fun updateDownloadingSpeedProgress(downloadingSpeedProgress: DownloadLiveDataManager.DownloadingSpeedProgress) {

                }
            })
    }
}
