package com.obtafen.customerservice.widget

import android.app.Activity

/** Draws the screen under a transparent status bar, as the app's other screens do. */
fun Activity.immersive() = com.obtafen.fastui.immersive(this)
