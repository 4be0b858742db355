/*
 * Helpers for turning durations and epoch timestamps into text and for pulling numbers out of
 * strings. Each helper falls back to a fixed value instead of throwing.
 */
package com.obtafen.chipCorefactory.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * 3725 becomes 01:02:05. Hours are not wrapped, so 90000 becomes 25:00:00.
 */
fun formatTime(se: Int): String {
    val hours = se / 3600
    val minutes = se % 3600 / 60
    val seconds = se % 60
    return String.format("%02d:%02d:%02d", hours, minutes, seconds)
}

/**
 * The receiver is epoch milliseconds. An invalid pattern returns an empty string.
 */
fun Long.format(sample: String): String {
    return try {
        val formatter = SimpleDateFormat(sample, Locale.getDefault())
        formatter.format(this)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Null, blank or unparseable input all give 0L.
 */
fun String?.toTimestamp(pattern: String): Long {
    if (this == null || this.isEmpty()) return 0
    return try {
        val formatter = SimpleDateFormat(pattern, Locale.getDefault())
        formatter.parse(this.trim())!!.time
    } catch (e: Exception) {
        e.printStackTrace()
        0L
    }
}

/**
 * "v1.2.3" gives 123. A string with no digits, or one too long for an Int, gives -1.
 */
fun String.matchDigital(): Int {
    if (isEmpty()) return -1
    return try {
        // Strip every non-digit character and read the rest as a number
        val compile = Pattern.compile("[^0-9]", Pattern.CASE_INSENSITIVE)
        val matcher = compile.matcher(this)
        val replaceAll = matcher.replaceAll("").toIntOrNull() ?: -1
        replaceAll
    } catch (e: Exception) {
        -1
    }
}
