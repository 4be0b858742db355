/*
 * Performs HTTP GET requests through one OkHttpClient, either blocking or as a Deferred, and turns
 * the response body text into a caller-chosen type through a Converter. Both GET methods build the
 * URL the same way. The async path hands the call to sendAsync, which links OkHttp's enqueue
 * callbacks to a CompletableDeferred and cancels the call if that Deferred is cancelled. release
 * cancels every queued and running call on the client's dispatcher.
 */
package m.mifan.acase.core

import java.io.IOException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * http 通信类
 */
class HttpProtocol(private val singleTask: Boolean = false) : BaseProtocol() {


    /**
     * Receives the raw body string, which is null when the response has no body; an exception
     * thrown here fails the async Deferred.
     */
    interface Converter<T> {
        fun onConvert(content: String?): T
    }

    private var okHttpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        // With singleTask, a maxRequests of 1 makes enqueued calls run one after another; blocking
        // get calls are not held back by this limit.
        if (singleTask) {
            val dispatcher = Dispatcher()
            dispatcher.maxRequests = 1
            builder.dispatcher(dispatcher)
        }

        okHttpClient = builder.build()
    }

    override fun release() {
        //释放资源
        okHttpClient.dispatcher().cancelAll()
    }

    fun <T> getAsync(url: String, query: String? = null, converter: Converter<T>): Deferred<T> {
        var rUrl = url
        if (!query.isNullOrEmpty()){
            if (!url.endsWith("?")){
                rUrl += "?"
            }
            rUrl += query
        }
        return sendAsync(okHttpClient.newCall(Request.Builder().url(rUrl).build()), converter)
    }


    /**
     * get 同步请求
     */
    @Throws(IOException::class)
    fun <T> get(url: String, query: String? = null, converter: Converter<T>): T {
        var rUrl = url
        if (!query.isNullOrEmpty()){
            if (!url.endsWith("?")){
                rUrl += "?"
            }
            rUrl += query
        }
        val response = okHttpClient.newCall(Request.Builder().url(rUrl).build()).execute()

        return if (response.isSuccessful) {
            converter.onConvert(response.body()?.string())
        } else {
            response.close()
            throw Exception("HTTP ${response.code()} ${response.message()}")
        }
    }

    private fun <T> sendAsync(call: Call, converter: Converter<T>): Deferred<T> {
        val deferred = CompletableDeferred<T>()

        // This runs on every completion, but only cancellation of the Deferred is passed on to the
        // OkHttp call.
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) {
                call.cancel()
            }
        }

        call.enqueue(object : Callback {
            // Runs on an OkHttp dispatcher thread, not the caller's thread, as does onResponse.
            override fun onFailure(call: Call, e: IOException) {
                deferred.completeExceptionally(e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        deferred.complete(converter.onConvert(response.body()?.string()))
                    } catch (e: Exception) {
                        deferred.completeExceptionally(e)
                    }
                } else {
                    // A non-2xx response is closed and reported as an exception holding the status
                    // code and message.
                    response.close()
                    deferred.completeExceptionally(Exception("HTTP " + response.code() + " " + response.message()))
                }
            }
        })

        return deferred
    }

}
