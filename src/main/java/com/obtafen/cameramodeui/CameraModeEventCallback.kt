/*
 * What the mode bar tells its screen: a shutter press in a mode (photo, start or end of a recording
 * or time-lapse), a mode picked in the bar, or a press refused because of the SD card. position is
 * the mode's place in the bar.
 */
package com.obtafen.cameramodeui

interface CameraModeEventCallback {
    fun doPhoto(position: Int)
    fun doStartRecord(position: Int)
    fun doStartTimeLapse(position: Int)
    fun onEndRecord(position: Int)
    fun onEndTimeLapse(position: Int)
    fun onPhotoModeSelect(position: Int)
    fun onRecordModeSelect(position: Int)
    fun onTimeLapseModeSelect(position: Int)
    fun onSDCardStatusCallback(@SDCardAction sdCardAction: Int)
}
