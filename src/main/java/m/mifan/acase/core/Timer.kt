/*
 * Runs task every interval ms on a Handler tied to the Looper of the thread that builds it,
 * passing an optional counter.
 */
package m.mifan.acase.core

import android.os.Handler

class Timer(private val task: (Int) -> Unit, private val interval: Long) : Runnable {
    private var count = false
    private var time = 0
    private val handler = Handler()
    private var maxTime = -1

    override fun run() {
        // The counter goes up before task runs, so start(0, 3) gives 1, 2, 0, 1, 2, 0.
        if (count)
            time++
        if (maxTime != -1 && time >= maxTime)
            time = 0
        task(time)
        // Clearing first leaves only one pending run, even if start is called again.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(this, interval)
    }

    /**
     * time<0 只执行任务，不计时
     * max >0 达到最大，重置为0
     */
    fun start(time: Int = -1, max: Int = -1) {
        this.maxTime = max
        count = time >= 0
        // A negative time keeps the current value, which is 0 after stop, and task receives it
        // unchanged on every run.
        if (time >= 0)
            this.time = time
        handler.post(this)
    }

    fun stop() {
        // stop calls task once more with 0 before cancelling the pending runs.
        time = 0
        task(time)
        maxTime = -1
        count = false
        handler.removeCallbacksAndMessages(null)
    }

}
