/*
 * Shows one message that arrives as JSON under the "message" extra and reports back whether it was
 * marked read. The JSON is decoded with Gson into MessageInfo, and the title and time are shown.
 * If the message is not already read, read asks MessageManager to flag it. Only a response code of
 * 1000 sets isRead, and RESULT_OK is set at that moment and only in that case, so the
 * caller that started it for a result learns the read state changed only after the server
 * confirmed it.
 */
package com.obtafen.usermodule.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.obtafen.fastui.webView.SuperWebView
import com.obtafen.frame.EmptyViewModel
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.MessageInfo
import com.obtafen.usermodule.uiabs.UMBaseActivity
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import com.google.gson.Gson

class MessageDetailActivity: UMBaseActivity<EmptyViewModel>() {

    /**
     * Written only by the success callback and read only in onActivityDestroy; it stays false
     * after a failure, an exception, or a non-1000 code.
     */
    private var isRead = false

    override fun bindLayout(): Int {
        return R.layout.activity_message_detail
    }

    override fun bindViewModel(): EmptyViewModel {
        return EmptyViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun bindTheme(): Int {
        return R.style.BaseFAQStyle
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        val message = intent.getStringExtra("message")
        val messageInfo: MessageInfo = Gson().fromJson(message, MessageInfo::class.java)

        val tvTitle = findViewById<TextView>(R.id.activity_faq_tv_title)
        val tvContent = findViewById<TextView>(R.id.activity_faq_tv_content)
        val tvTime = findViewById<TextView>(R.id.activity_faq_tv_time)
        val swvContent = findViewById<SuperWebView>(R.id.activity_faq_swv_content)
        tvTitle.text = messageInfo.title
        tvTime.text = messageInfo.showString
        // Content beginning with "http" is not put into the text view, so for such a message
        // tvContent keeps its layout value.
        if (!messageInfo.content.startsWith("http")) {
            tvContent.text = messageInfo.content
        }

        if (!messageInfo.isRead) {
            read(messageInfo.id)
        }
    }

    private fun read(id: Int) {
        // The id is sent as a string together with the constant 1; the four other callbacks take
        // no action.
        MessageManager.getInstance().flagMessageReaded(id.toString(), 1, object :
            RequestCallback<BaseResponse<Any>>() {
            override fun startRequesting() {
            }

            override fun requestSuccess(result: BaseResponse<Any>?) {
                val code = result?.code
                // A null result gives a null code, which is not equal to 1000, so isRead stays
                // false.
                if (code == 1000) {
                    isRead = true
                    setResult(Activity.RESULT_OK)
                }
            }

            override fun requestFailed(errorCode: Int, errorMsg: String?) {
            }

            override fun requestException(e: ApiException?) {
            }

            override fun completeRequest() {
            }
        })
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        // With no confirmed read, no result is set, and the caller keeps its default result.
        if (isRead) {
            setResult(Activity.RESULT_OK)
        }
    }
}
