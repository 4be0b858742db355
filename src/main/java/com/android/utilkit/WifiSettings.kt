/*
 * Opens the system WiFi settings page, so the user can join the camera's network by hand.
 */
package com.android.utilkit

import android.content.Context
import android.content.Intent
import android.provider.Settings

fun startWifiSettings(context: Context) {
    context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

@JvmName("startWifiSettingsOf")
fun Context.startWifiSettings() = startWifiSettings(this)
