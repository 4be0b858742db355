/*
 * Provides a coroutine scope on the main dispatcher whose children fail independently under a
 * SupervisorJob. The scope can be tied to a lifecycle owner so that it cancels itself at a chosen
 * event, ON_DESTROY by default.
 */
package com.obtafen.icatch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class ChannelScope() : CoroutineScope {

    /**
     * Main.immediate runs launched code at once when the caller is already on the main thread,
     * instead of re-dispatching it.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main.immediate + SupervisorJob()

    constructor(
        lifecycleOwner: LifecycleOwner,
        lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
    ) : this() {
        // Cancels the scope once the owner reaches the given lifecycle event
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Only the exact matching event cancels the scope, and the observer is not removed
                // afterwards.
                if (lifeEvent == event) {
                    cancel()
                }
            }
        })
    }
}
