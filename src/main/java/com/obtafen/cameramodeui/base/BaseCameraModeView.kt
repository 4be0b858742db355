/*
 * Base of the mode bar's shutter controls: the pause below which a second press is dropped, the
 * short vibration of a press, and the SD card state that decides whether a press may shoot.
 */
package com.obtafen.cameramodeui.base

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import com.obtafen.cameramodeui.SDCardAction

abstract class BaseCameraModeView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {
    /** Milliseconds; a press sooner than this after the last one is dropped. */
    val intervalClickTime = 500L
    val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    val vibratorMilliseconds = 30L

    var sdcardAvailable = true
        private set

    @SDCardAction
    var sdAction = SDCardAction.INSERT_ACTION
        private set

    fun setSdcardEnable(enable: Boolean) {
        sdcardAvailable = enable
        invalidate()
    }

    fun setSdCardAction(@SDCardAction sdCardAction: Int) {
        sdAction = sdCardAction
    }
}
