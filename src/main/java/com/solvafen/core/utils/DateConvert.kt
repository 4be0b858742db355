package com.solvafen.core.utils

object DateConvert {
    /** A span of seconds as whole minutes below an hour ("59min"), else hours and minutes ("2h05min"). */
    fun secondsToMinuteOrHours(seconds: Int): String {
        val minutes = seconds / 60
        return if (minutes < 60) "${minutes}min" else String.format("%dh%02dmin", minutes / 60, minutes % 60)
    }
}
