/*
 * Converts dp to whole pixels using screen density; for example, 10 dp at density 2.75 gives 27.5,
 * which rounds to 28.
 */
package com.obtafen.customerservice.utils

import android.content.Context
import kotlin.math.roundToInt

class PixUtil {
    companion object{
        var context: Context?=null
        /**
         * Leaving out context needs PixUtil.context to be set first.
         */
        fun dpToPx(context: Context= PixUtil.context!!, dps: Int): Int {
            return (context.resources.displayMetrics.density * dps).roundToInt()
        }
    }

}
