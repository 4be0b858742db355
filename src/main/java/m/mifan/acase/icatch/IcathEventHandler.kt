/*
 * Connects an ICatchCameraControl's SDK events to a Callback: run creates an SDKEvent bound to
 * this Handler and registers ten listener ids, and the SDK's messages then arrive in
 * handleMessage, which forwards three of them. The lateinit sdkEvent is the only shared state and
 * marks a handler that is already running. Handler() binds to the Looper of the creating thread,
 * so that thread needs a Looper and the callbacks run on it.
 */
package m.mifan.acase.icatch

import android.os.Handler
import android.os.Message

import com.evsalor.control.customer.ICatchCameraControl

import icatch.SDKEvent

class IcathEventHandler(private val callback: Callback) : Handler() {

    /**
     * Clears every queued message first, so no callback fires after release. Listeners are removed
     * only if run created the SDKEvent; before that, only the queue is cleared.
     */
    fun release() {
        removeCallbacksAndMessages(null)
        if (this::sdkEvent.isInitialized) {
            delEvent()
        }
    }

    /**
     * Removes the same ten ids that run adds, in a different order. Any exception is printed and
     * swallowed, so release always returns normally.
     */
    private fun delEvent() {
        try {
            sdkEvent.delEventListener(17)
            sdkEvent.delEventListener(36)
            sdkEvent.delEventListener(34)
            sdkEvent.delEventListener(33)
            sdkEvent.delEventListener(82)
            sdkEvent.delEventListener(35)
            sdkEvent.delEventListener(74)
            sdkEvent.delEventListener(81)
            sdkEvent.delEventListener(20)
            sdkEvent.delEventListener(19)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null control is ignored without an error. A second call throws IllegalStateException,
     * because sdkEvent is already set.
     */
    @Throws(Throwable::class)
    fun run(catchCameraControl: ICatchCameraControl?) {
        if (null == catchCameraControl) {
            return
        }
        if (this::sdkEvent.isInitialized) {
            throw IllegalStateException("IcathEventHandler is ready running")
        }
        sdkEvent = SDKEvent(this, catchCameraControl)
        sdkEvent.addEventListener(17)
        sdkEvent.addEventListener(19)
        sdkEvent.addEventListener(20)
        sdkEvent.addEventListener(36)
        sdkEvent.addEventListener(34)
        sdkEvent.addEventListener(33)
        sdkEvent.addEventListener(82)
        sdkEvent.addEventListener(35)
        sdkEvent.addEventListener(74)
        sdkEvent.addEventListener(81)
    }

    private lateinit var sdkEvent: SDKEvent

    /**
     * Any other what value is ignored, and the value argument is always -1.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // SDK message ids are mapped to the callback's own event codes
        when (msg.what) {
            1 -> {
                callback.onEventCallback(1, -1)
            }
            16 -> {
                callback.onEventCallback(2, -1)
            }
            17 -> {
                callback.onEventCallback(3, -1)
            }
        }
    }

    interface Callback {
        fun onEventCallback(event: Int, value: Int)
    }

}
