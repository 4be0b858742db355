package com.obtafen.downloader.okhttp

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** Builds the Retrofit client of the downloader once; requests name their whole url, so the base url is never used. */
class ApiHelper private constructor() {
    private var retrofit: Retrofit? = null

    @Synchronized
    fun buildRetrofit(): ApiHelper {
        if (retrofit == null) {
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            retrofit = Retrofit.Builder().baseUrl("http://localhost/").client(client).build()
        }
        return this
    }

    fun <T> createService(service: Class<T>): T = checkNotNull(retrofit) { "call buildRetrofit() first" }.create(service)

    companion object {
        private val instance = ApiHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
