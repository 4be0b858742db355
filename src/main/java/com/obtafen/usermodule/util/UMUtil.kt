package com.obtafen.usermodule.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Checks and formats of the account screens. */
object UMUtil {
    private val EMAIL = Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")

    @JvmStatic
    fun verifyEmail(email: String): Boolean = EMAIL.matches(email)

    /** A message time (seconds) as its list header, e.g. 2024-05-01 14:03. */
    @JvmStatic
    fun stringDateMsg(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time * 1000))
}
