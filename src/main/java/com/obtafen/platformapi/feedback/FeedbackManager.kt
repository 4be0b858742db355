/*
 * Feedback to the platform as RxJava observables: whether the user may send more today (1901 when
 * not), and the commit, which uploads each attached file first and sends the form with their
 * aliases.
 */
package com.obtafen.platformapi.feedback

import com.google.gson.JsonObject
import com.obtafen.platformapi.Platform
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.body.FeedbackCommitBodyV2
import com.talbelia.rxhttp.RxHttp
import io.reactivex.Observable
import java.io.File

class FeedbackManager private constructor() {
    companion object {
        private val instance = FeedbackManager()

        @JvmStatic
        fun getInstance() = instance
    }

    val checkUserCanCommitFeedbackObs: Observable<BaseResponse<Any>>
        get() = RxHttp.observable { Platform.post<Any>("feedback/check", null, Platform.type<Any>()) }

    /** Uploads one attachment under name; a commit may then name it by that name. */
    fun upload(path: String, name: String): Observable<BaseResponse<JsonObject>> = RxHttp.observable {
        Platform.upload<JsonObject>("feedback/upload", name, File(path).readBytes(), Platform.type<JsonObject>())
    }

    /** paths are files on the phone to attach. */
    fun commitFeedbackV2(body: FeedbackCommitBodyV2, paths: List<String>): Observable<BaseResponse<Any>> = RxHttp.observable {
        val aliases = (body.files ?: emptyList()).toMutableList()
        for (path in paths) {
            val file = File(path)
            val up = Platform.upload<JsonObject>("feedback/upload", file.name, file.readBytes(), Platform.type<JsonObject>())
            if (!up.isSuccess) return@observable up.let { BaseResponse<Any>().apply { code = it.code; msg = it.msg } }
            aliases.add(up.data.get("alias").asString)
        }
        body.files = aliases
        Platform.post<Any>("feedback/commit", body, Platform.type<Any>())
    }
}
