/*
 * What happened to the camera's SD card: present (EXISTED), none, removed, inserted, full or
 * failing. The numbers match the mode bar's SDCardAction, whose refusals the preview screen reads.
 */
package com.landerex.actioncamera.cameraevent

@Retention(AnnotationRetention.SOURCE)
annotation class SDCardAction {
    companion object {
        const val EXISTED_ACTION = 0
        const val NOSDCARD_ACTION = 1
        const val REMOVE_ACTION = 2
        const val INSERT_ACTION = 3
        const val FULL_ACTION = 4
        const val SDCARD_ERROR_ACTION = 5
    }
}
