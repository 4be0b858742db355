package com.obtafen.customerservice.utils

/** The host's screens that the chat opens: loginActivity is the login screen. */
object CustomerActivityUtil {
    lateinit var loginActivity: Class<*>
}
