/*
 * Listeners of the preview: the mode-change monitor hears a work-mode switch start and end (with
 * its result), the record-action monitor hears recording or time-lapse start and stop.
 */
package com.obtafen.icatch

interface ModeChangeMonitor {
    fun startingChange(workModeValue: String)
    fun finishChange(workModeValue: String, success: Boolean)
}

interface RecordActionMonitor {
    fun startRecordingEvent()
    fun finishRecordingEvent()
}
