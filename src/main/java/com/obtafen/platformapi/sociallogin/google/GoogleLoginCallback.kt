/*
 * GoogleThirdLogin's launcher reports each returned sign-in here: the account's details, or the
 * ApiException thrown while reading it.
 */
package com.obtafen.platformapi.sociallogin.google

import com.google.android.gms.common.api.ApiException
import com.obtafen.platformapi.bean.GoogleUserInfo

/** The outcome of a Google sign-in. */
interface GoogleLoginCallback {
    fun googleLoginSuccess(googleUserInfo: GoogleUserInfo)
    fun googleLoginFailed(apiException: ApiException)
}
