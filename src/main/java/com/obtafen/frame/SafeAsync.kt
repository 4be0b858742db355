/* Runs a blocking call on the IO dispatcher; an exception gives false instead of reaching the caller. */
package com.obtafen.frame

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun safeAsync(block: suspend CoroutineScope.() -> Boolean): Boolean = withContext(Dispatchers.IO) {
    try {
        block()
    } catch (e: Exception) {
        Log.e("safeAsync", "failed: $e")
        false
    }
}
