/*
 * Shows short or long toasts from a nullable context and message. Any exception from creating or
 * showing the toast is caught, and its stack trace is printed instead of being thrown.
 */
package com.torbedex.crosstour.ui.util

import android.content.Context
import android.widget.Toast

class ToastHelper {

    companion object {

        fun showShort(context: Context?, msg: String?) {
            try {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun showLong(context: Context?, msg: String?) {
            try {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
