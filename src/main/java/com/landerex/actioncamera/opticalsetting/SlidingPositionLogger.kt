package com.landerex.actioncamera.opticalsetting

import android.util.Log

import com.dylanc.slidingindicator.OnSlidingCallback

/**
 * Reports each sliding position to the log under the "Sliding" tag and does nothing else.
 */
internal class SlidingPositionLogger : OnSlidingCallback {
    override fun onSlidingPosition(position: Int) {
        Log.i("Sliding", "on Sliding position:$position")
    }
}
