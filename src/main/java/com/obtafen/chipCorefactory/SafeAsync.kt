/*
 * Run a blocking SDK call on the IO dispatcher; an exception gives false (or -1) instead of
 * reaching the caller.
 */
package com.obtafen.chipCorefactory

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun safeAsync(block: suspend CoroutineScope.() -> Boolean): Boolean = com.obtafen.frame.safeAsync(block)

suspend fun safeAsyncInt(block: suspend CoroutineScope.() -> Int): Int = withContext(Dispatchers.IO) {
    try {
        block()
    } catch (e: Exception) {
        Log.e("safeAsyncInt", "failed: $e")
        -1
    }
}
