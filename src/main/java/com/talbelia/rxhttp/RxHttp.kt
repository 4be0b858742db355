/*
 * The HTTP layer under the platform API: one blocking JSON exchange over HttpURLConnection, a pool
 * that runs exchanges off the main thread with their outcome handed to a RequestCallback on the
 * main thread, and the same exchange as an RxJava Observable.
 */
package com.talbelia.rxhttp

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import io.reactivex.Observable
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors

object RxHttp {
    @JvmField val gson = Gson()
    private val io = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    /** Sends [body] (if any) to [url] and decodes the answer as [type]; no answer, an HTTP error or a bad body throws ApiException. */
    fun <T> exchange(url: String, method: String, headers: Map<String, String>, body: ByteArray?, contentType: String, type: Type): T {
        val c = URL(url).openConnection() as HttpURLConnection
        try {
            c.requestMethod = method
            c.connectTimeout = 10_000
            c.readTimeout = 20_000
            headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", contentType)
                c.outputStream.use { it.write(body) }
            }
            if (c.responseCode !in 200..299) throw ApiException(c.responseCode, "Server error HTTP ${c.responseCode}", null)
            return c.inputStream.reader().use { gson.fromJson<T>(it, type) } ?: throw ApiException(ApiException.PARSE, "Empty server answer", null)
        } catch (e: Throwable) {
            throw ApiException.handleException(e)
        } finally {
            c.disconnect()
        }
    }

    /** Called on the main thread: runs [call] on the pool; [deliver] passes its result to [callback] on the main thread. */
    fun <T> enqueue(call: Callable<T>, callback: RequestCallback<T>, deliver: (T) -> Unit) {
        callback.startRequesting()
        io.execute {
            val result = try { Result.success(call.call()) } catch (e: Throwable) { Result.failure(e) }
            main.post {
                result.fold(deliver) { callback.requestException(ApiException.handleException(it)) }
                callback.completeRequest()
            }
        }
    }

    fun <T : Any> observable(call: Callable<T>): Observable<T> = Observable.fromCallable(call)
}
