/*
 * The HTTP client that the HiSilicon and MStar cores send their CGI requests through: one shared
 * OkHttpClient, a Converter that turns a reply body into the caller's type, asynchronous calls as
 * Deferred values and a blocking get. A failed call or a reply status other than 2xx fails the
 * Deferred (or throws from get).
 */
package com.net.rxhttp

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object HttpClient {

    interface Converter<T> {
        fun onConvert(content: String?): T
    }

    // One request at a time per camera: its CGI server answers them in the order sent.
    @JvmField
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .dispatcher(Dispatcher().apply { maxRequestsPerHost = 1 })
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    fun <T> getAsync(url: String, convertor: Converter<T>): Deferred<T> = getAsync(url, null, convertor)

    fun <T> getAsync(url: String, query: String? = null, converter: Converter<T>): Deferred<T> {
        val deferred = CompletableDeferred<T>()
        val call = okHttpClient.newCall(request(url, query))
        // Cancelling the Deferred cancels the HTTP call.
        deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
        sendEnqueueRequest(call, converter, { deferred.completeExceptionally(it ?: IOException("request failed")) }) {
            deferred.complete(it)
        }
        return deferred
    }

    @Throws(IOException::class)
    fun <T> get(url: String, query: String?, converter: Converter<T>): T =
        okHttpClient.newCall(request(url, query)).execute().use { convert(it, converter) }

    /** Enqueues call; onSuccess gets the converted reply, onFailure a failed call, bad status or a converter that threw. */
    fun <T> sendEnqueueRequest(call: Call, converter: Converter<T>, onFailure: (Exception?) -> Unit, onSuccess: (T) -> Unit) {
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = onFailure(e)

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    response.use { convert(it, converter) }
                } catch (e: Exception) {
                    return onFailure(e)
                }
                onSuccess(result)
            }
        })
    }

    // The query goes after a single "?": "a/b" + "x=1" and "a/b?" + "x=1" both give "a/b?x=1".
    private fun request(url: String, query: String?): Request {
        var full = url
        if (!query.isNullOrEmpty()) {
            if (!url.endsWith("?")) full += "?"
            full += query
        }
        return Request.Builder().url(full).build()
    }

    private fun <T> convert(response: Response, converter: Converter<T>): T {
        if (!response.isSuccessful) throw IOException("HTTP ${response.code()} ${response.message()}")
        return converter.onConvert(response.body()?.string())
    }
}
