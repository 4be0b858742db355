/*
 * The account requests: mail codes, registration, login (e-mail or a social account), password
 * reset, logout, nickname, the avatar's signed address, and the user's products and warranties. A
 * login or registration saves the session in UserManager before the callback hears of it.
 */
package com.obtafen.platformapi.user

import com.obtafen.platformapi.Platform
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.LoginBean
import com.obtafen.platformapi.bean.SupportProduct
import com.obtafen.platformapi.bean.ThirdPartyUserInfo
import com.obtafen.platformapi.bean.UserFileEntity
import com.obtafen.platformapi.bean.UserInfo
import com.obtafen.platformapi.bean.WarrantyBean
import com.talbelia.rxhttp.callback.RequestCallback

/**
 * There is one shared instance. Each request runs inside Platform.call, and any UserManager update
 * in a block happens before that block returns its response.
 */
class UserApiManager private constructor() {
    companion object {
        private val instance = UserApiManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Used for requests whose answer carries no data the caller needs, so the response body is
     * typed as Any.
     */
    private fun simple(path: String, body: Any?, callback: RequestCallback<BaseResponse<Any>>) =
        Platform.call(callback) { Platform.post<Any>(path, body, Platform.type<Any>()) }

    /**
     * Shared by register, emailLogin and thirdLogin. Only a successful answer stores its token and
     * user, so a failed one leaves any existing session as it was.
     */
    private fun login(path: String, body: Any, callback: RequestCallback<BaseResponse<LoginBean>>) =
        Platform.call(callback) {
            Platform.post<LoginBean>(path, body, Platform.type<LoginBean>()).also {
                // it.data is read only on success, so a successful answer is expected to carry
                // both a token and a user.
                if (it.isSuccess) UserManager.getInstance().saveUser(it.data.token, it.data.user)
            }
        }

    /**
     * The register code and the reset code are requested from different paths, so each one is
     * checked only by the request it belongs to.
     */
    fun requestRegisterCode(email: String, callback: RequestCallback<BaseResponse<Any>>) =
        simple("user/code/register", mapOf("email" to email), callback)

    fun requestResetCode(email: String, callback: RequestCallback<BaseResponse<Any>>) =
        simple("user/code/reset", mapOf("email" to email), callback)

    /**
     * Registration goes through login, so a successful registration also signs the user in.
     */
    fun register(email: String, password: String, code: String, callback: RequestCallback<BaseResponse<LoginBean>>) =
        login("user/register", mapOf("email" to email, "password" to password, "code" to code), callback)

    /**
     * Uses simple rather than login, so a reset saves no session and the user still has to log in
     * afterwards.
     */
    fun passwordReset(email: String, password: String, code: String, callback: RequestCallback<BaseResponse<Any>>) =
        simple("user/password/reset", mapOf("email" to email, "password" to password, "code" to code), callback)

    fun emailLogin(email: String, password: String, callback: RequestCallback<BaseResponse<LoginBean>>) =
        login("user/login", mapOf("email" to email, "password" to password), callback)

    /**
     * The ThirdPartyUserInfo object itself is the body, serialised as it is.
     */
    fun thirdLogin(info: ThirdPartyUserInfo, callback: RequestCallback<BaseResponse<LoginBean>>) =
        login("user/login/third", info, callback)

    /**
     * The local session is cleared only when the server accepts the logout; after a failed call
     * the user stays signed in on the phone.
     */
    fun logOut(callback: RequestCallback<BaseResponse<Any>>) = Platform.call(callback) {
        Platform.post<Any>("user/logout", null, Platform.type<Any>()).also {
            if (it.isSuccess) UserManager.getInstance().cleanUserInfo()
        }
    }

    fun modifyNickName(nickname: String, callback: RequestCallback<BaseResponse<UserInfo>>) = Platform.call(callback) {
        Platform.post<UserInfo>("user/nickname", mapOf("nickname" to nickname), Platform.type<UserInfo>()).also {
            // Passing a null token keeps the current one, so only the stored user is replaced by
            // the user the server returned.
            if (it.isSuccess) UserManager.getInstance().saveUser(null, it.data)
        }
    }

    /** Asks for a signed address of the avatar just uploaded; it becomes the user's photo. */
    fun generateFileDownloadSignUrl(callback: RequestCallback<BaseResponse<UserFileEntity>>) = Platform.call(callback) {
        // The returned url is written into the stored user in place and saved again. With nobody
        // signed in, the answer still goes to the callback but nothing is stored.
        Platform.post<UserFileEntity>("file/avatar/sign", null, Platform.type<UserFileEntity>()).also {
            val user = UserManager.getInstance().user
            if (it.isSuccess && user != null) UserManager.getInstance().saveUser(null, user.apply { photo = it.data.url })
        }
    }

    fun getSupportProductList(callback: RequestCallback<BaseResponse<List<SupportProduct>>>) =
        Platform.call(callback) { Platform.post<List<SupportProduct>>("support/products", null, Platform.type<List<SupportProduct>>()) }

    fun applyWarranty(order: String, productName: String, address: String, email: String, phone: String, type: Int,
                      callback: RequestCallback<BaseResponse<WarrantyBean>>) = Platform.call(callback) {
        // The map keys are the names sent in the body; for example, productName goes out as
        // product_name.
        val body = mapOf("order" to order, "product_name" to productName, "address" to address, "email" to email, "phone" to phone, "type" to type)
        Platform.post<WarrantyBean>("warranty/apply", body, Platform.type<WarrantyBean>())
    }

    fun getWarrantyList(callback: RequestCallback<BaseResponse<List<WarrantyBean>>>) =
        Platform.call(callback) { Platform.post<List<WarrantyBean>>("warranty/list", null, Platform.type<List<WarrantyBean>>()) }
}
