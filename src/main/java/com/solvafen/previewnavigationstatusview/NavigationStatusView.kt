/*
 * The preview's status bar: the main mode the camera is in, the phone's Wi-Fi level, the camera's
 * battery (with a + while charging), the SD card's free space and whether a card is usable.
 */
package com.solvafen.previewnavigationstatusview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class NavigationStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    val viewMode = label()
    val viewWiFi = label()
    val viewBattery = label()
    val viewSdFree = label()
    val viewSdState = label()

    private fun label() = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.status_text))
        setPadding(16, 0, 16, 0)
        addView(this)
    }

    fun photoModeIndicator() {
        viewMode.text = "PHOTO"
    }

    fun recordModeIndicator() {
        viewMode.text = "VIDEO"
    }

    fun timeLapseModeIndicator() {
        viewMode.text = "LAPSE"
    }

    /** level is 0 (no signal) to 4. */
    fun showWiFiStatus(rssi: Int) {
        viewWiFi.text = "WiFi $rssi/4"
    }

    fun showBatteryLevel(level: Int, charging: Boolean) {
        // An unknown level (-1) shows no percentage.
        viewBattery.text = if (level < 0) "" else if (charging) "$level%+" else "$level%"
    }

    fun showSdFree(free: String) {
        viewSdFree.text = free
    }

    fun sdcardAvailable(available: Boolean) {
        viewSdState.text = if (available) "SD" else "NO SD"
        viewSdState.setTextColor(ContextCompat.getColor(context, if (available) R.color.status_text else R.color.status_alert))
    }
}
