/*
 * Base view model for download screens that leaves per-task pause, resume and removal to
 * subclasses. The batch stop, cancel and resume actions go straight to DeviceProxy.
 */
package com.solvafen.gallery.download

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.db.DownloadTask

abstract class BaseCompatDownloadViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    CameraDataStoreTaskViewModelProxy(lifecycleOwner, context) {

    abstract fun pauseDownload(task: DownloadTask)

    abstract fun resumeDownload(task: DownloadTask)

    abstract fun removeTask(task: DownloadTask)

    fun stopAllDownload() {
        DeviceProxy.stopAllDownload()
    }

    fun cancelAllDownload() {
        DeviceProxy.cancelAllDownload()
    }

    fun resumeAllDownload(){
        DeviceProxy.resumeAllDownload()
    }

    /**
     * Loading is shown and the cancel request is sent. After a fixed 3000 ms delay on the base
     * handler, loading is dismissed and the given activity is finished, whether or not cancelling
     * has ended.
     */
    fun manualCancelAllDownload(activity: Activity) {
        // proxy 请求取消下载
        showLoading()
        DeviceProxy.cancelAllDownload()
        handler.postDelayed({
            dismissLoading()
            activity.finish()
        }, 3000)
    }


}
