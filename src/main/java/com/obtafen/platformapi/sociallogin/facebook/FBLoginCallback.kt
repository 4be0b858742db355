package com.obtafen.platformapi.sociallogin.facebook

import com.facebook.FacebookException

/** The outcome of a Facebook login, with the profile fields read from Facebook. */
interface FBLoginCallback {
    fun fbLoginSuccessCallback(id: String, name: String, gender: String, email: String, locale: String, photoAddress: String)
    fun fbLoginFailed(facebookException: FacebookException)
}
