/*
 * How the managers reach the platform server: JSON posts and file uploads carrying the login token,
 * answers read as BaseResponse. Code 1000 is success. A lost session (token expired, or the account
 * logged in on another device) signs the user out here and tells the host through the user
 * module's UserModuleEvent.
 */
package com.obtafen.platformapi

import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.UserModuleRouter
import com.talbelia.rxhttp.RxHttp
import com.talbelia.rxhttp.callback.RequestCallback
import java.lang.reflect.Type

internal object Platform {
    const val OK = 1000
    const val TOKEN_EXPIRED = 1002
    const val OTHER_LOGIN = 1003

    inline fun <reified T> type(): Type = object : TypeToken<BaseResponse<T>>() {}.type

    fun <T> post(path: String, body: Any?, type: Type): BaseResponse<T> =
        send(path, "POST", RxHttp.gson.toJson(body ?: emptyMap<String, Any>()).toByteArray(), "application/json", type)

    fun <T> upload(path: String, name: String, bytes: ByteArray, type: Type): BaseResponse<T> =
        send("$path?name=" + java.net.URLEncoder.encode(name, "UTF-8"), "PUT", bytes, "application/octet-stream", type)

    private fun <T> send(path: String, method: String, body: ByteArray, contentType: String, type: Type): BaseResponse<T> {
        val token = UserManager.getInstance().token
        val headers = if (token == null) emptyMap() else mapOf("token" to token)
        val response = RxHttp.exchange<BaseResponse<T>>(PlatformConfig.baseUrl() + path, method, headers, body, contentType, type)
        if (response.code == TOKEN_EXPIRED || response.code == OTHER_LOGIN) sessionLost(response.code)
        return response
    }

    private fun sessionLost(code: Int) {
        if (!UserManager.getInstance().isLogin) return
        UserManager.getInstance().cleanUserInfo()
        Handler(Looper.getMainLooper()).post {
            val event = try { UserModuleRouter.userModuleEvent } catch (e: UninitializedPropertyAccessException) { return@post }
            if (code == OTHER_LOGIN) event.otherLogin() else event.tokenExpired()
        }
    }

    /** Runs [call] off the main thread; code 1000 goes to requestSuccess, any other code to requestFailed. */
    fun <T> call(callback: RequestCallback<BaseResponse<T>>, call: () -> BaseResponse<T>) =
        RxHttp.enqueue(call, callback) {
            if (it.code == OK) callback.requestSuccess(it) else callback.requestFailed(it.code, it.msg ?: "")
        }
}
