/*
 * Turns a press on a row's time-lapse ring into a start or an end of the time-lapse: the ring runs
 * while it records, and the adapter's callback hears the row's position. With the SD card unusable
 * a press that would start is reported to the callback instead.
 */
package com.obtafen.cameramodeui

import com.obtafen.cameramodeui.cellview.TimeLapseView

internal class ViewHolderTimeLapseListener(
    private val adapter: WorkModelAdapter,
    private val holder: WorkModelAdapter.ViewHolder
) : TimeLapseView.OnViewClickListener {
    override fun onClick(isRunning: Boolean, mCurrentDegrees: Int, durationTime: Int) {
        val view = holder.timeLapseView
        val position = holder.absoluteAdapterPosition
        when {
            isRunning -> {
                view.stopRunning()
                adapter.eventCallback?.onEndTimeLapse(position)
            }
            !view.sdcardAvailable -> adapter.eventCallback?.onSDCardStatusCallback(view.sdAction)
            else -> {
                view.startRunning()
                adapter.eventCallback?.onStartTimeLapse(position)
            }
        }
    }
}
