/*
 * One mode of the mode bar: its kind (ModelD), name and icons, and the flags the adapter keeps for
 * it (working, selected, visible). Unselected modes show holderImage; timeLapseDurationOneCircle is
 * the time-lapse ring's cycle in milliseconds.
 */
package com.obtafen.cameramodeui

class ModelBean(val modelD: Int, val name: String, val icon: Int, val iconFocus: Int) {
    var isWorking = false
    var selected = false
    var visible = true
    var timeLapseDurationOneCircle = 3000
    val holderImage: Int get() = if (selected) iconFocus else icon

    override fun toString() = "ModelBean($modelD, $name, selected=$selected, visible=$visible, working=$isWorking)"
}

/** The kinds of mode, with the numbers the camera's main work modes use. */
@Retention(AnnotationRetention.SOURCE)
annotation class ModelD {
    companion object {
        const val MODE_RECORD = 1
        const val MODE_PHOTO = 2
        const val MODE_TIMELAPSE = 3
    }
}

/** Why the SD card refuses a press, or that it came back: the preview screen's SDCardAction. */
typealias SDCardAction = com.landerex.actioncamera.cameraevent.SDCardAction
