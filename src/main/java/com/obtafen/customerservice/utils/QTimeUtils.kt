/*
 * Formats dates as text and parses text into epoch seconds. Both today and lastDay read the
 * current time on each access, so their values follow the clock.
 */
package com.obtafen.customerservice.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object QTimeUtils {

    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val date = Date(System.currentTimeMillis())

    /**
     * 获取当天时间
     */
    val today:String
        get() {
            return simpleDateFormat.format(Date(System.currentTimeMillis()))
        }

    /**
     * 日期转时间戳
     */
    fun dateToTimestamp(time: String?): Long {
        var timestamp: Long = 0
        // This pattern has no seconds, unlike simpleDateFormat.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        try {
            val date: Date = sdf.parse(time)
            // Date.time is in milliseconds, so dividing by 1000 gives seconds. A string that fails
            // to parse leaves the result at 0.
            timestamp = date.time / 1000
        } catch (e: ParseException) {
        }

        return timestamp
    }

    /**
     * 获取昨日时间
     */
    val lastDay: String
        get() {
            val calendar = Calendar.getInstance()
            calendar.time = Date(System.currentTimeMillis())
            // Calendar.add carries across months, so the first of a month becomes the last day of
            // the previous month.
            calendar.add(Calendar.DATE, -1)
            val time = calendar.time
            return simpleDateFormat.format(time)
        }

}
