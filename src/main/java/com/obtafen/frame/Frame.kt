/*
 * Application-wide helpers of the frame: the application context holder, the task loading states
 * and the permission checks.
 */
package com.obtafen.frame

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object ContextHolder {
    lateinit var context: Application
        private set

    fun initial(app: Application) {
        context = app
    }
}

/** Not sealed: screens handle only the states they care about. code is the server's status (or a paging cursor). */
abstract class LoadResponse<out T> {
    object Loading : LoadResponse<Nothing>()
    object HideLoading : LoadResponse<Nothing>()
    class Success<T>(val data: T, val code: Int? = null, val msg: String = "") : LoadResponse<T>()
    class Failed(val code: Int = -1, val msg: String? = null, val error: Throwable? = null) : LoadResponse<Nothing>()
}

fun hasRWPermission(context: Context): Boolean =
    granted(context, Manifest.permission.READ_EXTERNAL_STORAGE) && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun hasWiFIChangePermission(context: Context): Boolean = granted(context, Manifest.permission.CHANGE_WIFI_STATE)

private fun granted(context: Context, permission: String) =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
