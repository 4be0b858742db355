/*
 * View models of the account screens. Each server call's answer reaches its screen as a Status:
 * the platform's code (1000 is success, the others name what was refused) and message, or a
 * negative code with the error when no answer came.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.ThirdPartyUserInfo
import com.obtafen.platformapi.user.UserApiManager
import com.solvafen.core.base.BaseAppViewModel
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException

/**
 * Open so that AccountInfoAbsViewModel can declare its own Status subtype.
 */
open class Status(val code: Int, val msg: String)

abstract class StatusViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseAppViewModel(lifecycleOwner, context) {
    /**
     * Looked up again on every use rather than held in a field.
     */
    protected val api: UserApiManager get() = UserApiManager.getInstance()

    /** A callback that posts the answer to [live] as made by [make]. */
    protected fun <S, T> status(live: MutableLiveData<S>, make: (Int, String) -> S) = object : RequestCallback<BaseResponse<T>>() {
        // The server's code is passed on even when it is not 1000, so the observing screen decides
        // what counts as success; a null message becomes "".
        override fun requestSuccess(t: BaseResponse<T>) {
            // LiveData.setValue must run on the main thread, so these callbacks are expected to
            // arrive there.
            live.value = make(t.code, t.msg ?: "")
        }

        override fun requestFailed(code: Int, msg: String?) {
            // The request never got an answer; the library's code and message are passed on the
            // same way.
            live.value = make(code, msg ?: "")
        }

        override fun requestException(e: ApiException) {
            // The exception's code and message become the Status, with a null message turned into
            // "".
            live.value = make(e.code, e.message ?: "")
        }
    }

    /**
     * Shorthand that uses the base Status constructor as the factory; T is inferred from the
     * callback type the api method expects.
     */
    protected fun <T> status(live: MutableLiveData<Status>) = status<Status, T>(live, ::Status)
}

open class LoginSelectAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) : StatusViewModel(lifecycleOwner, context) {
    val otherLoginStatus = MutableLiveData<Status>()

    fun openBaseRequest(info: ThirdPartyUserInfo) = api.thirdLogin(info, status(otherLoginStatus))
}

open class LoginAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) : StatusViewModel(lifecycleOwner, context) {
    val loginStatus = MutableLiveData<Status>()

    fun emailLogin(email: String, password: String) = api.emailLogin(email, password, status(loginStatus))
}

/**
 * Both code requests post into the same registerStatus, so an observer can tell them apart only by
 * which one it started.
 */
open class RegisterAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) : StatusViewModel(lifecycleOwner, context) {
    val registerStatus = MutableLiveData<Status>()

    fun requestRegisterCode(email: String) = api.requestRegisterCode(email, status(registerStatus))

    fun requestResetCode(email: String) = api.requestResetCode(email, status(registerStatus))
}

/**
 * Registration and reset answers go to separate LiveData, so each reaches its own observer.
 */
open class EnterPassAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) : StatusViewModel(lifecycleOwner, context) {
    val registerStatus = MutableLiveData<Status>()
    val passRestStatus = MutableLiveData<Status>()

    fun register(account: String, password: String, code: String) = api.register(account, password, code, status(registerStatus))

    fun passwordReset(account: String, password: String, code: String) = api.passwordReset(account, password, code, status(passRestStatus))
}

open class ModifyNickNameAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) : StatusViewModel(lifecycleOwner, context) {
    val modifuNickNameStatus = MutableLiveData<Status>()

    fun modifyNickName(name: String) = api.modifyNickName(name, status(modifuNickNameStatus))
}

open class AccountInfoAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) : StatusViewModel(lifecycleOwner, context) {
    /**
     * Inside this class the name Status means this subtype. Since MutableLiveData is invariant,
     * logOutStatus cannot use the one-argument status helper and passes ::Status to the two-type
     * overload instead.
     */
    class Status(code: Int, msg: String) : com.obtafen.usermodule.vmabs.Status(code, msg)

    val logOutStatus = MutableLiveData<Status>()

    fun logOut() = api.logOut(status(logOutStatus, ::Status))
}
