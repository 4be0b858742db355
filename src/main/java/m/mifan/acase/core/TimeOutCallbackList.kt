/*
 * Stores keyed one-shot callbacks that expire after a timeout given in seconds, so 5 becomes 5000
 * ms. It uses a Handler on the Looper of the thread that builds it.
 */
package m.mifan.acase.core

import android.os.Handler

class TimeOutCallbackList<T>(timeOut: Int) {
    private val handler = Handler()
    private val _timeOut = timeOut * 1000L
    private val list = mutableListOf<TimeOutCallback<T>>()

    fun add(key: String, block: (T) -> Unit) {
        val call = TimeOutCallback(key, block)
        val timeOutRunnable = Runnable {
            call.isTimeOut = true
            list.remove(call)
        }
        call.timeOutRunnable = timeOutRunnable
        handler.postDelayed(timeOutRunnable, _timeOut)
        list.add(call)
    }


    fun get(key: String): ((T) -> Unit)? {
        var function: ((T) -> Unit)? = null
        // With duplicate keys the earliest live entry wins. A hit is removed and its timeout
        // cancelled; a miss returns null.
        val call = list.firstOrNull { it.key == key && !it.isTimeOut }
        if (call != null) {
            list.remove(call)
            handler.removeCallbacks(call.timeOutRunnable)
            function = call.block
        }
        return function
    }

    fun relsease() {
        list.clear()
        handler.removeCallbacksAndMessages(null)
    }
}
