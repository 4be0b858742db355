/*
 * Status bar helpers: draw the activity under a coloured (by default transparent) status bar,
 * switch the status bar icons between dark and light, and pad a view by the status bar height
 * so it clears the bar.
 */
package com.obtafen.fastui

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import com.android.utilkit.DisplayHelper

/**
 * Lays the content out under the status bar and paints the bar with color.
 */
fun Activity.immersive(color: Int = Color.TRANSPARENT) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = color
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}

fun immersive(activity: Activity) = activity.immersive()

/**
 * true gives dark status bar icons, for a light page; false gives light icons.
 */
fun Activity.darkMode(dark: Boolean = true) {
    val decor = window.decorView
    decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
}

@JvmName("darkModeOf")
fun darkMode(activity: Activity, dark: Boolean) = activity.darkMode(dark)

/**
 * Adds the status bar height to the top padding; a view with a fixed height grows by as much, so
 * its content keeps its room.
 */
fun View.statusPadding() = statusPadding(this, true)

/**
 * Like View.statusPadding, but the height is left alone when growHeight is false.
 */
fun statusPadding(view: View, growHeight: Boolean) {
    val bar = DisplayHelper.getStatusBarHeight()
    view.layoutParams?.let {
        if (growHeight && it.height > 0) {
            it.height += bar
            view.layoutParams = it
        }
    }
    view.setPadding(view.paddingLeft, view.paddingTop + bar, view.paddingRight, view.paddingBottom)
}
