/*
 * View model of the message list: pages of the user's messages (the Success code is the next
 * page's cursor, -1 when none is left), and read-all / delete-all as Status answers.
 */
package com.obtafen.usermodule.vmabs

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.obtafen.frame.LoadResponse
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.MessagePage
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.usermodule.bean.MessageInfo
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException

abstract class MessageAbsViewModel(lifecycleOwner: LifecycleOwner, context: Context) : StatusViewModel(lifecycleOwner, context) {
    /**
     * Declared as List<Any>, though loadMessageList fills it with MessageInfo objects.
     */
    val messageListLiveDate = MutableLiveData<LoadResponse<List<Any>>>()
    val readAllStatus = MutableLiveData<Status>()
    val deleteAllStatus = MutableLiveData<Status>()
    private val messages get() = MessageManager.getInstance()

    /**
     * rows, time and type reach MessageManager unchanged.
     */
    fun loadMessageList(rows: Int, time: Int, type: Int) =
        messages.loadMessageList(rows, time, type, object : RequestCallback<BaseResponse<MessagePage>>() {
            override fun requestSuccess(t: BaseResponse<MessagePage>) {
                // Each raw item is parsed by Gson into MessageInfo, with a new Gson made for every
                // item.
                val list = t.data.list.map { Gson().fromJson(it, MessageInfo::class.java) }
                // The server's own code is dropped and replaced by the page's next value.
                messageListLiveDate.value = LoadResponse.Success(list, t.data.next, t.msg ?: "")
            }

            override fun requestFailed(code: Int, msg: String?) {
                // Failures carry the library's code and the message, which may be null.
                messageListLiveDate.value = LoadResponse.Failed(code, msg)
            }

            override fun requestException(e: ApiException) {
                messageListLiveDate.value = LoadResponse.Failed(e.code, e.message)
            }
        })

    /**
     * readAll and deleteAll both pass the fixed argument 1, and each posts its answer into its own
     * Status LiveData.
     */
    fun readAll() = messages.readAll(1, status(readAllStatus))

    fun deleteAll() = messages.deleteAll(1, status(deleteAllStatus))
}
