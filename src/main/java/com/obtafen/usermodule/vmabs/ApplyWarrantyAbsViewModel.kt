/*
 * View model of the warranty form: the supported products for its picker, and the application,
 * each as a LoadResponse.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obtafen.frame.LoadResponse
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.SupportProduct
import com.obtafen.platformapi.user.UserApiManager
import com.solvafen.core.base.BaseAppViewModel
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException

/** Posts an answer to [live]: its data on success, its code and message otherwise. */
internal fun <T> loadInto(live: MutableLiveData<in LoadResponse<T>>) = object : RequestCallback<BaseResponse<T>>() {
    // Loading is posted as the request starts, so an observer sees Loading and then either Success
    // or Failed.
    override fun startRequesting() {
        live.value = LoadResponse.Loading
    }

    override fun requestSuccess(t: BaseResponse<T>) {
        // Success keeps the response's data, code and message; only a null message is changed, to
        // "".
        live.value = LoadResponse.Success(t.data, t.code, t.msg ?: "")
    }

    override fun requestFailed(code: Int, msg: String?) {
        // A missing message stays null in Failed, unlike in Success.
        live.value = LoadResponse.Failed(code, msg)
    }

    override fun requestException(e: ApiException) {
        live.value = LoadResponse.Failed(e.code, e.message)
    }
}

open class ApplyWarrantyAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseAppViewModel(lifecycleOwner, context) {
    /**
     * Private and writable only here; screens read it through getCacheSupportProductListLiveData,
     * which holds the last answer.
     */
    private val products = MutableLiveData<LoadResponse<List<SupportProduct>>>()
    /**
     * Star-typed so loadInto's in-projection accepts it whatever data applyWarranty returns.
     */
    private val applyResponse = MutableLiveData<LoadResponse<*>>()

    /**
     * Each call requests the list again and replaces whatever products held.
     */
    fun getSupportProductList() = UserApiManager.getInstance().getSupportProductList(loadInto(products))

    fun getCacheSupportProductListLiveData(): LiveData<LoadResponse<List<SupportProduct>>> = products

    fun getApplyResponse(): LiveData<LoadResponse<*>> = applyResponse

    /**
     * All six fields go to applyWarranty in this order, and its answer lands in applyResponse.
     */
    fun getWarranty(order: String, productName: String, address: String, email: String, phone: String, type: Int) =
        UserApiManager.getInstance().applyWarranty(order, productName, address, email, phone, type, loadInto(applyResponse))
}
