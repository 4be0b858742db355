package com.obtafen.usermodule.ui

import com.obtafen.usermodule.widget.dialog.ReadAllDialog

/** The read-all dialog's choices on the message list: mark every message read, or delete them all. */
class ReadAllEventListener(private val activity: MessageListActivity) : ReadAllDialog.OnEventListener {
    override fun onSave() {
        activity.showLoading()
        activity.viewModel.readAll()
    }

    override fun onDeleteAll() {
        activity.showLoading()
        activity.viewModel.deleteAll()
    }
}
