/*
 * Gives a lifecycle owner a coroutine scope on the main thread that is cancelled when the owner is
 * destroyed. An observer forwards every lifecycle event to onLifecycleChange, and on ON_DESTROY it
 * calls release and unregisters itself. Uncaught coroutine exceptions go through errorHandler to
 * onError, which subclasses can override.
 */
package m.mifan.acase.core

import android.annotation.SuppressLint
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * 绑定生命周期的协程
 */
@SuppressLint("RestrictedApi")
open class LifecycleScope(lifecycleOwner: LifecycleOwner) {

    val scope: CoroutineScope

    private val job: CompletableJob

    private val errorHandler: CoroutineExceptionHandler

    init {
        lifecycleOwner.lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event
            ) {
                onLifecycleChange(event)
                if (event == Lifecycle.Event.ON_DESTROY) {
                    release()
                    source.lifecycle.removeObserver(this)
                }
            }
        })

        // A SupervisorJob lets one child fail without cancelling its siblings or the scope.
        job = SupervisorJob()

        errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                onError(exception)
            }
        }
        scope = CoroutineScope(Dispatchers.Main + job + errorHandler)
    }

    protected open fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    protected open fun onLifecycleChange(event: Lifecycle.Event) {
    }


    open fun release() {
        job.cancel()
    }

    /**
     * These member extensions can be called only where this class is in scope. onError also fires
     * on cancellation, because the cause is then a CancellationException. onCompletion fires only
     * when the job completes normally.
     */
    fun Job.onError(block: (Throwable) -> Unit) {
        invokeOnCompletion {
            if (it != null)
                block.invoke(it)
        }
    }


    fun Job.onCompletion(block: () -> Unit) {
        invokeOnCompletion {
            if (it == null)
                block.invoke()
        }
    }

}
