/*
 * Sends OkHttp logging interceptor messages to Android's info log, tagged HttpProtocol.
 */
package m.mifan.acase.core

import android.util.Log

import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.i("HttpProtocol", message)
    }
}
