/*
 * True only when an active network exists and reports itself connected; with no active network the
 * answer is false.
 */
package com.obtafen.customerservice.utils

import android.content.Context
import android.net.ConnectivityManager

object Util {
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
