/*
 * The app's event bus: sendEvent broadcasts an event with an optional tag; receiveEvent subscribes
 * a lifecycle owner, which stops receiving once it is destroyed. A receiver that names tags gets
 * only the events sent with one of them.
 */
package com.obtafen.frame.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

typealias ChannelScope = com.obtafen.icatch.ChannelScope

class ChannelBus(val event: Any, val tag: String)

val _channel = BroadcastChannel<ChannelBus>(Channel.BUFFERED)

fun sendEvent(event: Any, tag: String = "") {
    _channel.trySend(ChannelBus(event, tag))
}

inline fun <reified T> LifecycleOwner.receiveEvent(vararg tags: String, noinline block: suspend CoroutineScope.(T) -> Unit): Job =
    receive(this, tags, false) { scope, event -> if (event is T) block(scope, event) }

/** As receiveEvent, but events that arrive while the owner is not started are dropped. */
inline fun <reified T> LifecycleOwner.receiveEventLive(vararg tags: String, noinline block: suspend CoroutineScope.(T) -> Unit): Job =
    receive(this, tags, true) { scope, event -> if (event is T) block(scope, event) }

fun receive(owner: LifecycleOwner, tags: Array<out String>, onlyStarted: Boolean, block: suspend (CoroutineScope, Any) -> Unit): Job {
    val scope = ChannelScope(owner)
    return scope.launch {
        _channel.openSubscription().consumeEach {
            if (tags.isNotEmpty() && it.tag !in tags) return@consumeEach
            if (onlyStarted && !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@consumeEach
            block(this, it.event)
        }
    }
}
