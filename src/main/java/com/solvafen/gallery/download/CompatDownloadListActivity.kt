/*
 * Shows the download list screen and drives downloads from it. The companion launcher packs a list
 * of pending media into the intent. When the device is connected, onViewCreated starts downloading
 * that list, then fetches the not-yet-downloaded list on the view model's IO scope and hands it to
 * the recycler view on the main thread. A download-event observer tied to this activity passes
 * status and progress updates to the adapter. Losing the connection, removing the card and
 * pressing back each pause or cancel downloads, depending on whether the proxy supports HTTP
 * download.
 */
package com.solvafen.gallery.download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solvafen.gallery.dialog.DownloadDialogs
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CompatDownloadListActivity : BaseUIDownloadActivity<CompatDownloadViewModel>() {

    companion object {

        /**
         * The default empty list is still put into the extras, so onViewCreated always finds a
         * list under the key and simply skips the download step.
         */
        fun openDownloadDialogActivity(
            context: Context, waitDownloadFileList: MutableList<MediaInfo> = mutableListOf()
        ) {
            val intent = Intent(context, CompatDownloadListActivity::class.java)
            val bundle = Bundle().apply {
                // The list must be Serializable at runtime. It is stored under the same key that
                // onViewCreated reads back.
                putSerializable("waitDownloadFileList", waitDownloadFileList as Serializable)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private val TAG = CompatDownloadListActivity::class.java.simpleName

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)

        viewTitlebar.setNavigationOnClickListener { onBackPressed() }

        // When offline, an empty list is shown and the method returns early, so no download
        // observer is registered in that case.
        if (DeviceConnectManager.isConnected.not()) {
            setupRecyclerViewData(emptyList())
            return
        }

        // 如果有需要下载的文件，优先进行下载
        val waitDownloadFileList =
            this.intent?.extras?.getSerializable("waitDownloadFileList") as MutableList<MediaInfo>

        // Only a non-empty handed-over list triggers a download request, and it is issued before
        // the not-downloaded list is requested below.
        if (waitDownloadFileList.isNotEmpty()) {
            DeviceProxy.download("", waitDownloadFileList)
        }

        // The list stays hidden behind the loading indicator until setupRecyclerViewData receives
        // the fetched list.
        showLoading()
        viewRecyclerView.visibility = View.INVISIBLE
        // The list request runs off the main thread, and every UI update is posted back with
        // launch(Dispatchers.Main).
        viewModel.launchIO {
            if (ChipManager.getInstance().supportChip == SupportChip.ICatch) {
                // 立即请求下载列表
                val downloadList = DeviceProxy.requestNotDownloadedList()

                launch(Dispatchers.Main) {
                    setupRecyclerViewData(downloadList)
                }
            } else {
                // Chips other than ICatch wait 1800 ms before asking for the list, while ICatch
                // asks at once.
                delay(1800)
                val downloadList = DeviceProxy.requestNotDownloadedList()
                launch(Dispatchers.Main) {
                    setupRecyclerViewData(downloadList)
                }
            }
        }

        // 观察下载状态
        DeviceProxy.observerDownloadEventListener(
            this,
            object : DownloadStatusCallback {
                // Status events are matched to rows by file name, but progress events below are
                // matched by resource path. A row needs both fields set for both kinds of update
                // to reach it.
                override fun updateDownloadStatus(downloadState: DownloadLiveDataManager.DownloadState) {
                    val fileName = downloadState.fileName
                    val resourcePath = downloadState.resourcePath
                    val status = downloadState.status

                    Log.i(TAG, "下载状态[updateDownloadStatus] :$status fileName:$fileName  resourcePath: $resourcePath  downLoadStatus: $status")
                    adapter.updateStateByName(fileName, status)
                }

                override fun updateDownloadingSpeedProgress(downloadingSpeedProgress: DownloadLiveDataManager.DownloadingSpeedProgress) {
                    Log.i(
                        TAG,
                        "下载进度[updateDownloadingSpeedProgress] : downloadingSpeedProgress:$downloadingSpeedProgress"
                    )
                    // The adapter marks the matching row as downloading, with status 3, whatever
                    // state value is passed here.
                    adapter.updateDownloadingProgress(
                        downloadingSpeedProgress.path,
                        downloadingSpeedProgress.state,
                        downloadingSpeedProgress.downloadingSpeed,
                        downloadingSpeedProgress.progress,
                        downloadingSpeedProgress.receiveSize,
                        downloadingSpeedProgress.totalSize
                    )
                }
            }
        )
    }

    /**
     * The view model is built by reflection through its (LifecycleOwner, Context) constructor,
     * with this activity as both arguments. If that constructor is absent, getConstructor throws.
     */
    override fun bindViewModel(): CompatDownloadViewModel {
        return CompatDownloadViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    /**
     * HTTP-capable devices have their downloads paused, and other devices have all downloads
     * cancelled. sdcardRemovedEvent applies the same rule.
     */
    override fun deviceLostConnected() {
        super.deviceLostConnected()
        if (DeviceProxy.supportHttpDownload()) {
            DeviceProxy.pauseAllDownload()
        } else {
            DeviceProxy.cancelAllDownload()
        }
    }

    override fun sdcardRemovedEvent() {
        super.sdcardRemovedEvent()
        if (DeviceProxy.supportHttpDownload()) {
            DeviceProxy.pauseAllDownload()
        } else {
            DeviceProxy.cancelAllDownload()
        }
    }

    /**
     * Leaving needs no confirmation when there are no tasks, the device is offline, HTTP download
     * is supported or no download is running. Only in the remaining case is a dialog shown, and
     * its action cancels all downloads through the view model.
     */
    override fun onBackPressed() {
        when {
            downloadTaskList.isEmpty() -> {
                super.onBackPressed()
            }
            DeviceConnectManager.isConnected.not() -> {
                super.onBackPressed()
            }
            DeviceProxy.supportHttpDownload() -> {
                super.onBackPressed()
            }
            DeviceProxy.isDownloadWorking().not() -> {
                super.onBackPressed()
            }
            else -> {
                DownloadDialogs.tipDownloading(supportFragmentManager) {
                    viewModel.manualCancelAllDownload(this@CompatDownloadListActivity)
                }
            }
        }
    }

}
