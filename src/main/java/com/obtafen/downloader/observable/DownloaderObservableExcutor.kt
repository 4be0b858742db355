/*
 * Passes the download queue's events to the DownloaderEvent observers on the main thread. An
 * observer added with observe stays until its owner is destroyed.
 */
package com.obtafen.downloader.observable

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obtafen.downloader.callback.DownloaderEvent
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.excute.DownloadCallExcutor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One shared observer list; CopyOnWriteArrayList lets observe and the destroy callbacks change it
 * while a posted dispatch iterates a snapshot.
 */
object DownloaderObservableExcutor {
    /**
     * Every observer method runs on the main thread, whichever thread the download reports from.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val observers = CopyOnWriteArrayList<DownloaderEvent>()

    fun observe(owner: LifecycleOwner, event: DownloaderEvent) {
        observers.add(event)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_DESTROY) observers.remove(event)
        })
    }

    private fun dispatch(block: (DownloaderEvent) -> Unit) {
        // Observers are listed when the posted block runs, so one added after the dispatch call
        // but before delivery still hears the event.
        handler.post { observers.forEach(block) }
    }

    fun dispatchReadyEvent(task: DownloadTask) = dispatch { it.onReadyDownload(task) }
    fun dispatchReadyEvent(call: DownloadCallExcutor) = dispatchReadyEvent(call.task)
    fun dispatchPausedEvent(task: DownloadTask) = dispatch { it.onDownloadPause(task) }
    /**
     * A removed task reaches observers as onDownloadCancel, the same method dispatchCancelEvent
     * uses.
     */
    fun dispatchRemovedTaskEvent(task: DownloadTask) = dispatch { it.onDownloadCancel(task) }
    fun dispatchStartEvent(call: DownloadCallExcutor) = dispatch { it.onStartDownload(call.task) }
    fun dispatchCancelEvent(call: DownloadCallExcutor) = dispatch { it.onDownloadCancel(call.task) }
    fun dispatchCompleteEvent(context: Context, call: DownloadCallExcutor) = dispatch { it.onDownloadComplete(call.task) }

    /**
     * A null exception becomes a generic one, so observers always get an exception.
     */
    fun dispatchErrorEvent(call: DownloadCallExcutor, exception: Exception?) =
        dispatch { it.onDownloadError(call.task, exception ?: Exception("download failed")) }

    fun dispatchDownloadingEvent(call: DownloadCallExcutor) = with(call.task) {
        // progress, receiveLength and resourcePath are read inside the posted block, so observers
        // get the task's values at delivery, which may be newer than at the call.
        dispatch { it.onDownloadingProgress(this, progress, receiveLength, resourcePath) }
    }

    fun dispatchDownloadingSpeedEvent(path: String, speed: String, call: DownloadCallExcutor) = with(call.task) {
        // Set on the caller's thread before posting, so the task handed to observers already
        // carries the new speed.
        downloadingSpeed = speed
        dispatch { it.onDownloadingSpeedProgress(this, progress, receiveSize ?: "", fileSize ?: "", path, speed) }
    }
}
