package com.obtafen.customerservice.utils

import android.content.res.Resources

object TimePxManager {
    /** The screen's width in pixels. */
    @JvmStatic
    fun getWidthPixels(): Int = Resources.getSystem().displayMetrics.widthPixels
}
