/*
 * Checks of what users type as a contact: an e-mail address, or a phone number of 7 to 15 digits
 * with an optional leading + (the length of international numbers).
 */
package com.torbedex.crosstour.ui.util

import android.util.Patterns

object StringUtils {
    fun isEmail(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()

    fun isMobileNO(text: String): Boolean = Regex("\\+?\\d{7,15}").matches(text)
}
