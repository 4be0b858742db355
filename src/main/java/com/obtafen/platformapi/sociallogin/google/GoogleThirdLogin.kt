/*
 * Google sign-in through the activity result API: the launcher opens Google's account picker and
 * the chosen account (id, name, e-mail, with the phone's locale) or the failure goes to the
 * callback.
 */
package com.obtafen.platformapi.sociallogin.google

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.obtafen.platformapi.bean.GoogleUserInfo
import java.util.Locale

object GoogleThirdLogin {
    /**
     * Must be called before the activity reaches STARTED, as registerForActivityResult requires.
     * The Int handed to the returned launcher is ignored by createIntent, so any value opens the
     * account picker.
     */
    @JvmStatic
    fun registerGoogleForActivityResult(activity: AppCompatActivity, callback: GoogleLoginCallback): ActivityResultLauncher<Int> =
        activity.registerForActivityResult(object : ActivityResultContract<Int, Intent?>() {
            override fun createIntent(context: Context, input: Int): Intent {
                // requestEmail makes the chosen account carry its e-mail; without it account.email
                // would come back null.
                val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
                return GoogleSignIn.getClient(context, options).signInIntent
            }

            // The result Intent is passed on whatever the result code is, and
            // getSignedInAccountFromIntent decides below whether the sign-in worked.
            override fun parseResult(resultCode: Int, intent: Intent?): Intent? = intent
        }) { data ->
            try {
                // getResult rethrows a failed task's ApiException, such as a cancelled or refused
                // sign-in, so it reaches the catch below.
                val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
                // The locale is the phone's current one, not one read from the Google account.
                callback.googleLoginSuccess(GoogleUserInfo(account.id, account.displayName, Locale.getDefault().toString(), account.email))
            } catch (e: ApiException) {
                callback.googleLoginFailed(e)
            }
        }
}
