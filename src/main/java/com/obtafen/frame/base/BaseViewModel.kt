/*
 * Base of every view model: holds the owner's context, a main-thread handler and a coroutine scope
 * that the owner's destroy cancels, keeps Rx disposables until then, forwards loading requests to
 * the screen bound through bindLoadingEvent, and passes the owner's lifecycle on to onLifeXxx.
 */
package com.obtafen.frame.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obtafen.frame.channel.ChannelScope
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseViewModel(lifecycleOwner: LifecycleOwner, context: Context) : LifecycleEventObserver {
    @JvmField val context: Context = context
    @JvmField val lifecycleOwner: LifecycleOwner = lifecycleOwner
    @JvmField val scope: CoroutineScope = ChannelScope(lifecycleOwner)
    @JvmField val handler = Handler(Looper.getMainLooper())
    private val disposables = CompositeDisposable()
    private var loadingEvent: LoadingEvent? = null

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun getContext(): Context = context
    fun getScope(): CoroutineScope = scope
    fun getLifecycleOwner(): LifecycleOwner = lifecycleOwner

    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = block)
    fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main, block = block)

    fun addDispose(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun bindLoadingEvent(loadingEvent: LoadingEvent) {
        this.loadingEvent = loadingEvent
    }

    fun showLoading(message: String = "") {
        loadingEvent?.showLoading(message)
    }

    fun showMessage(message: String, delay: Int) {
        loadingEvent?.showMessage(message, delay)
    }

    fun dismissLoading(delay: Int = 0) {
        loadingEvent?.dismissLoading(delay)
    }

    open fun release() {}
    open fun onLifeStart() {}
    open fun onLifeResume() {}
    open fun onLifePause() {}
    open fun onLifeStop() {}

    /** Runs when the owner is destroyed, after which the disposables and queued messages are dropped. */
    open fun onLifeDestroy() {}

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> onLifeStart()
            Lifecycle.Event.ON_RESUME -> onLifeResume()
            Lifecycle.Event.ON_PAUSE -> onLifePause()
            Lifecycle.Event.ON_STOP -> onLifeStop()
            Lifecycle.Event.ON_DESTROY -> {
                onLifeDestroy()
                disposables.clear()
                handler.removeCallbacksAndMessages(null)
                loadingEvent = null
            }
            else -> {}
        }
    }

    /** The screen side of loading: the activity shows and hides the loading dialog. */
    interface LoadingEvent {
        fun showLoading(message: String = "")
        fun showMessage(message: String, delay: Int)
        fun dismissLoading(delay: Int = 0)
    }
}
