package com.obtafen.hisicore

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Runs a camera job off the main thread, as the screens do, while the test (main) thread keeps
 * running the main looper for the steps the chip code posts there; gives the job's result.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun <T> job(block: suspend () -> T): T {
    val result = GlobalScope.async(Dispatchers.IO) { block() }
    val deadline = System.currentTimeMillis() + 20_000
    while (!result.isCompleted && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(2)
    }
    if (!result.isCompleted) {
        result.cancel()
        throw AssertionError("camera job did not finish in time")
    }
    return runBlocking { result.await() }
}
