package com.obtafen.downloader.okhttp

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    /** Streams url from the byte offset that range names ("bytes=N-"). */
    @Streaming
    @GET
    fun obDownloadFileCall(@Url url: String, @Header("Range") range: String): Call<ResponseBody>
}
