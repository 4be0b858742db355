package com.obtafen.chipCorefactory

/**
 * Fans device events (recording state, SD card changes, preview stream failure) out to the
 * observers added here; the chip that reports them clears the observers when it releases.
 */
object DeviceSystemEventMonitorDispatcherCenter {
    interface Observer {
        fun onRecordingStatus(recording: Boolean) {}
        fun onSdcardError() {}
        fun onSdcardRemoved() {}
        fun onSdcardInsert() {}
        fun onSdcardLowFull() {}
        fun onPreviewStreamFailed() {}
    }

    private val observers = mutableListOf<Observer>()

    fun addObserver(observer: Observer) {
        synchronized(observers) { observers.add(observer) }
    }

    fun releaseAllObserve() {
        synchronized(observers) { observers.clear() }
    }

    private fun dispatch(event: (Observer) -> Unit) = synchronized(observers) { observers.toList() }.forEach(event)

    fun dispatchRecordingStatusEvent(recording: Boolean) = dispatch { it.onRecordingStatus(recording) }
    fun dispatchSdcardErrorEvent() = dispatch { it.onSdcardError() }
    fun dispatchSdcardRemovedEvent() = dispatch { it.onSdcardRemoved() }
    fun dispatchSdcardInsertEvent() = dispatch { it.onSdcardInsert() }
    fun dispatchSdcardLowFullEvent() = dispatch { it.onSdcardLowFull() }
    fun dispatchPreviewStreamFailed() = dispatch { it.onPreviewStreamFailed() }
}
