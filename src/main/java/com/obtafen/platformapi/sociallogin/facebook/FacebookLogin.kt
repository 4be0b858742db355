/*
 * Facebook login over Facebook's SDK: the login result is turned into the profile fields by a
 * "me" request. The SDK needs the host to have initialised it with its Facebook app id; until then
 * starLogin reports a failure instead of opening Facebook.
 */
package com.obtafen.platformapi.sociallogin.facebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

object FacebookLogin {
    private val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }
    private var callback: FBLoginCallback? = null
    private var registered = false

    @JvmStatic
    fun initCallbackManager(): FacebookLogin = this

    fun bindFBLoginCallback(callback: FBLoginCallback): FacebookLogin {
        this.callback = callback
        return this
    }

    /** The SDK callback is registered on the first login, once the SDK is initialised. */
    fun registerLoginCallback() {
        registered = false
    }

    @JvmStatic
    fun starLogin(activity: Activity) {
        if (!FacebookSdk.isInitialized()) {
            callback?.fbLoginFailed(FacebookException("Facebook SDK is not initialised"))
            return
        }
        if (!registered) {
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    val request = GraphRequest.newMeRequest(result.accessToken) { me, _ ->
                        if (me == null) callback?.fbLoginFailed(FacebookException("Facebook profile unavailable"))
                        else callback?.fbLoginSuccessCallback(me.optString("id"), me.optString("name"), me.optString("gender"),
                            me.optString("email"), me.optString("locale"), me.optJSONObject("picture")?.optJSONObject("data")?.optString("url") ?: "")
                    }
                    request.parameters = Bundle().apply { putString("fields", "id,name,gender,email,locale,picture") }
                    request.executeAsync()
                }

                override fun onCancel() {}

                override fun onError(error: FacebookException) {
                    callback?.fbLoginFailed(error)
                }
            })
            registered = true
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "public_profile"))
    }

    @JvmStatic
    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
