/*
 * Shows the message list on top of MessageAbsActivity and opens a detail screen for a chosen
 * message. The toolbar back action finishes the screen. The toolbar right action shows a
 * ReadAllDialog whose events go to a ReadAllEventListener bound to this activity. read passes the
 * message to MessageDetailActivity as JSON and starts it for a result.
 */
package com.obtafen.usermodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.statusPadding
import com.obtafen.fastui.SuperToolbar
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.MessageInfo
import com.obtafen.usermodule.uiabs.MessageAbsActivity
import com.obtafen.usermodule.viewmodel.MessageListViewModel
import com.obtafen.usermodule.widget.dialog.ReadAllDialog
import com.google.gson.Gson

class MessageListActivity : MessageAbsActivity<MessageListViewModel>() {

    override fun bindLayout(): Int {
        return R.layout.activity_message_list
    }

    override fun bindViewModel(): MessageListViewModel {
        return MessageListViewModel::class.java.getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        darkMode()
        immersive()

        val toolbar: SuperToolbar = findViewById(R.id.titlebar)
        toolbar.statusPadding()
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.setRightActionOnClickListener {
            val readAllDialog = ReadAllDialog(this)
            readAllDialog.onEventListener = ReadAllEventListener(this)
            readAllDialog.show()
        }
    }

    override fun bindTheme(): Int {
        return R.style.BaseMessageListStyle
    }

    override fun read(pos: Int, messageInfo: MessageInfo) {
        // Position and JSON are joined without a separator, so pos 3 logs as "read: 3{...}".
        Log.e("TAG", "read: "+pos+Gson().toJson(messageInfo))
        val intent = Intent(this@MessageListActivity, MessageDetailActivity::class.java)
        // Uses the "message" extra key that MessageDetailActivity decodes back into MessageInfo
        // with Gson.
        intent.putExtra("message", Gson().toJson(messageInfo))
        // Request code 100 marks this launch; MessageDetailActivity returns RESULT_OK only when
        // the server confirmed the message as read.
        startActivityForResult(intent,100)
    }

}
