/*
 * Hears the connected camera's card events (4 full, 16 removed, 17 inserted, 25 error) while
 * running and hands each to callback on looper's thread, as a Message whose what is the event.
 */
package com.obtafen.icatch.core

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.icatch.mobilecam.Function.SDKEvent

class ICathGlobalSDKEventHandler(private val callback: Callback, looper: Looper) : Handler(looper) {
    private val sdkEvent = SDKEvent(this)
    private val events = intArrayOf(4, 16, 17, 25)

    fun run() = events.forEach { sdkEvent.addEventListener(it) }

    fun release() {
        events.forEach { sdkEvent.delEventListener(it) }
        removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message) = callback.onEventCallback(msg)

    interface Callback {
        fun onEventCallback(msg: Message)
    }
}
