/*
 * The user's messages on the platform: a page of them, flag one read, delete one, and read or
 * delete all. type names the message box (1: the user's notices).
 */
package com.obtafen.platformapi.message

import com.obtafen.platformapi.Platform
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.MessagePage
import com.talbelia.rxhttp.callback.RequestCallback

class MessageManager private constructor() {
    companion object {
        private val instance = MessageManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private fun simple(path: String, body: Any?, callback: RequestCallback<BaseResponse<Any>>) =
        Platform.call(callback) { Platform.post<Any>(path, body, Platform.type<Any>()) }

    /** time is the cursor of the page (0 for the newest). */
    fun loadMessageList(rows: Int, time: Int, type: Int, callback: RequestCallback<BaseResponse<MessagePage>>) =
        Platform.call(callback) { Platform.post<MessagePage>("message/list", mapOf("rows" to rows, "time" to time, "type" to type), Platform.type<MessagePage>()) }

    fun flagMessageReaded(id: String, type: Int, callback: RequestCallback<BaseResponse<Any>>) =
        simple("message/read", mapOf("id" to id, "type" to type), callback)

    fun deleteMessage(id: String, type: Int, callback: RequestCallback<BaseResponse<Any>>) =
        simple("message/delete", mapOf("id" to id, "type" to type), callback)

    fun readAll(type: Int, callback: RequestCallback<BaseResponse<Any>>) = simple("message/readAll", mapOf("type" to type), callback)

    fun deleteAll(type: Int, callback: RequestCallback<BaseResponse<Any>>) = simple("message/deleteAll", mapOf("type" to type), callback)
}
