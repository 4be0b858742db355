/*
 * Keeps the MediaInfo items of a gallery list in step with download events from DeviceProxy.
 * observeDownloadState registers one callback tied to the given lifecycleOwner. Both of its
 * handlers search dataSource inside launchIO for the first MediaInfo with the reported file name
 * and write the new status into that item in place. Progress events also write progress and speed.
 * At status 5 the handler marks the item local and looks up its copy in the DCIM folder. The
 * item's index is then posted through handler to notifyDataItemChanged, so the caller must pass
 * the same list its adapter shows.
 */
package com.solvafen.gallery.remote

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.base.BaseAlbumOperationViewModel
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.queryExternalDCIMDirFile

class CameraAlbumViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseAlbumOperationViewModel(lifecycleOwner, context) {

    private val TAG = CameraAlbumViewModel::class.java.simpleName

    /**
     * Items that are not MediaInfo are skipped by the search but still count for the index. With
     * dataSource = [header, A, B], an event for B notifies index 2, the position in the full list,
     * not 1 from the filtered list.
     */
    fun observeDownloadState(
        dataSource: List<Any>,
        notifyDataItemChanged: (indexValue: Int) -> Unit
    ) {
        Log.i(TAG, "相册Fragment观察下载状态")
        DeviceProxy.observerDownloadEventListener(
            lifecycleOwner,
            object : DownloadStatusCallback {
                /**
                 * 下载状态发生变化
                 * @param downloadState 状态model，介绍见model class
                 */
                override fun updateDownloadStatus(downloadState: DownloadLiveDataManager.DownloadState) {
                    // The fields are read into locals before launchIO, so the block works on the
                    // values seen when the callback fired.
                    val fileName =
                        downloadState.fileName
                    val resourcePath =
                        downloadState.resourcePath
                    val downLoadStatus =
                        downloadState.status
                    launchIO {
                        // Only the first item whose name equals fileName is updated. With no match
                        // the event is dropped and nothing is notified.
                        dataSource.filterIsInstance<MediaInfo>().find {
                            it.name == fileName
                        }?.let {
                            Log.i(
                                TAG, "监听到下载状态 updateDownloadStatus [Host=$this] : " +
                                        "fileName:$fileName  resourcePath: - $resourcePath  downLoadStatus: $downLoadStatus"
                            )
                            val indexValue = dataSource.indexOf(it)
                            it.downloadStatus = downLoadStatus
                            // At status 5, local is set even when the DCIM lookup below returns
                            // null. In that case uri keeps its earlier value.
                            if (downLoadStatus == 5) {
                                it.local = true
                                val dcim = queryExternalDCIMDirFile(
                                    context,
                                    AppInfoUtil.getAppName(context),
                                    fileName
                                )
                                if (dcim != null)
                                    it.uri = dcim.uri
                            }
                            Log.i(TAG, "updateDownloadState downLoadStatus = $downLoadStatus")
                            //Update UI
                            handler.post {
                                // The notification is posted through handler instead of being
                                // called inside the launchIO block. It uses the index taken before
                                // the item's fields were changed.
                                notifyDataItemChanged.invoke(indexValue)
                            }
                        }
                    }
                }

                /**
                 * 更新下载信息
                 * @param downloadingSpeedProgress 下载信息，介绍见model class
                 */
                override fun updateDownloadingSpeedProgress(downloadingSpeedProgress: DownloadLiveDataManager.DownloadingSpeedProgress) {
                    // Follows the same path as updateDownloadStatus, but the file name comes from
                    // the task, and progress and speed are stored as well. A progress event alone
                    // can therefore bring an item to status 5 and mark it local.
                    val downloadTask =
                        downloadingSpeedProgress.task
                    val fileName = downloadTask.name
                    val downloadStatus = downloadingSpeedProgress.state
                    val downloadProgress = downloadingSpeedProgress.progress
                    val downloadSpeed = downloadingSpeedProgress.downloadingSpeed
                    val receiveSize = downloadingSpeedProgress.receiveSize
                    val totalSize = downloadingSpeedProgress.totalSize
                    launchIO {
                        dataSource.filterIsInstance<MediaInfo>().find {
                            it.name == fileName
                        }?.let {
                            Log.i(
                                TAG,
                                "监听到文件下载进度" +
                                        "--fileName:$fileName | downloadStatus:$downloadStatus | " +
                                        "downloadProgress:$downloadProgress | downloadSpeed:$downloadSpeed"
                            )
                            val indexValue = dataSource.indexOf(it)
                            it.downloadStatus = downloadStatus
                            it.downloadProgress = downloadProgress
                            it.downloadingSpeed = downloadSpeed
                            if (downloadStatus == 5) {
                                it.local = true
                                val dcim = queryExternalDCIMDirFile(
                                    context,
                                    AppInfoUtil.getAppName(context),
                                    fileName
                                )
                                if (dcim != null) {
                                    it.uri = dcim.uri
                                }
                            }
                            //Update UI
                            handler.post {
                                notifyDataItemChanged.invoke(indexValue)
                            }
                        }
                    }
                }
            })
    }
}
