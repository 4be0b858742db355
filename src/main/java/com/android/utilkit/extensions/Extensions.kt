/*
 * Small view and context helpers: click listeners (one that drops repeated taps), visibility
 * shortcuts and the screen width.
 */
package com.android.utilkit.extensions

import android.content.Context
import android.os.SystemClock
import android.view.View

fun View.click(block: (View) -> Unit) = setOnClickListener { block(it) }

/**
 * A tap that comes less than duration ms after the last handled one is dropped.
 */
fun View.clickWithDuration(duration: Long = 600L, block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= duration) {
            last = now
            block(it)
        }
    }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * true shows the view, false removes it from the layout.
 */
fun View.setStatusVisible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun Context.getScreenWidthPx(): Int = resources.displayMetrics.widthPixels

@JvmName("screenWidthPxOf")
fun getScreenWidthPx(context: Context): Int = context.getScreenWidthPx()
