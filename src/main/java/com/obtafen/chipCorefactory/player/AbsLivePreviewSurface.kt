/*
 * Wraps a SurfaceView so subclasses get surface callbacks and host lifecycle events through
 * abstract hooks. Both callback sets are registered in init, so they are active as soon as the
 * view is built. The lifecycle observer is added only when the context is itself a LifecycleOwner.
 * On ON_DESTROY it tells the listener that the preview is released, then runs the subclass
 * teardown, then removes itself. Coroutines started in coroutineScope run on the main thread, and
 * their uncaught failures go to onError.
 */
package com.obtafen.chipCorefactory.player

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

abstract class AbsLivePreviewSurface @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr) {
    /**
     * A supervisor job means one failed child coroutine does not cancel its siblings or the scope.
     */
    private val job = SupervisorJob()
    /**
     * Catches exceptions that escape coroutines launched in coroutineScope and passes them to
     * onError, which subclasses can override.
     */
    private val errorHandler = CoroutineExceptionHandler { _, throwable ->
        onError(throwable)
    }
    /**
     * This is a var, so a scope assigned from outside loses the shared job and error handler
     * unless it adds them itself.
     */
    var coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main + job + errorHandler)
    var previewJob: Job? = null
    var playerEvent: PlayerEvent? = null

    /**
     * By default this returns a blank bitmap the size of the view. Bitmap.createBitmap throws when
     * the width or height is zero, for example before layout.
     */
    open fun getBitmap(): Bitmap {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }

    init {
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                onSurfaceCreated(holder)
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                onSurfaceChanged(holder, format, width, height)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                onSurfaceDestroyed(holder)
            }
        })
        // Keeps the surface behind the window, so sibling views can draw over the preview.
        setZOrderOnTop(false)
        // Follow the hosting lifecycle when the context provides one
        val lifecycleOwner = context as? LifecycleOwner
        // A context that only wraps a LifecycleOwner fails the cast above, and the subclass then
        // gets none of the onLife hooks.
        lifecycleOwner?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        Log.i("PreviewSurface", "Lifecycle.Event.ON_RESUME")
                        onLifeResume()
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        Log.i("PreviewSurface", "Lifecycle.Event.ON_PAUSE")
                        onLifePause()
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        // The listener is told before the subclass tears down. Removing the
                        // observer afterwards stops the lifecycle from holding this view.
                        playerEvent?.onPreviewRelease()
                        onLifeDestroy()
                        source.lifecycle.removeObserver(this)
                        Log.i("PreviewSurface", "Lifecycle.Event.ON_DESTROY")
                    }
                    else -> {}
                }
            }
        })
    }

    abstract fun onSurfaceCreated(holder: SurfaceHolder)
    abstract fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int)
    abstract fun onSurfaceDestroyed(holder: SurfaceHolder)
    abstract fun onLifeResume()
    abstract fun onLifePause()
    abstract fun onLifeDestroy()
    /**
     * By default this only logs. Subclasses override it to react to failures from coroutineScope.
     */
    protected open fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        Log.e("ICatch-ScopeViewModel", "ViewModel onError message:${throwable.message}\nthrowable:${throwable}")
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun addPlayerEvent(playerEvent: PlayerEvent) {
        this.playerEvent = playerEvent
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     */
    interface PlayerEvent {
        fun onPreviewPlay() {}
        fun onPreviewStop() {}
        fun onPreviewPause() {}
        fun onPreviewRelease() {}
        fun onModeChanged(bitmap: Bitmap) {}
        fun onPreviewError() {}
    }
}
