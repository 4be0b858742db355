/*
 * Runs per-id timeouts through a Handler on the creating thread's Looper and reports each expiry
 * to Event.onTimeOut. Posting an id again restarts its timer, remove cancels one timer, and
 * release cancels all of them.
 */
package m.mifan.acase.allwinner

import android.os.Handler
import android.os.Message

class TimeOutCall(private val event: Event) : Handler.Callback {

    private val handler = Handler(this)

    fun release() {
        handler.removeCallbacksAndMessages(null)
    }

    fun post(id: Int, timeOut: Long) {
        handler.removeMessages(id)
        handler.sendEmptyMessageDelayed(id, timeOut)
    }

    fun remove(id: Int) {
        handler.removeMessages(id)
    }

    override fun handleMessage(msg: Message): Boolean {
        event.onTimeOut(msg.what)
        return true
    }

    interface Event {
        fun onTimeOut(id: Int)
    }
}
