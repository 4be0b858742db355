/*
 * The running time of a recording, as HH:MM:SS: startRecording counts on from the seconds already
 * recorded, one second at a time, and stopRecording stops and returns to 00:00:00.
 */
package com.landerex.actioncamera.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

class RecordTimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val ticker = Handler(Looper.getMainLooper())
    private var seconds = 0
    private val tick: Runnable = Runnable {
        seconds++
        show()
        schedule()
    }

    init {
        show()
    }

    fun startRecording(recordedSeconds: Int) {
        ticker.removeCallbacks(tick)
        seconds = recordedSeconds
        show()
        schedule()
    }

    fun stopRecording() {
        ticker.removeCallbacks(tick)
        seconds = 0
        show()
    }

    private fun schedule() {
        ticker.postDelayed(tick, 1000L)
    }

    private fun show() {
        text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ticker.removeCallbacks(tick)
    }
}
