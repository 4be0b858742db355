package com.talbelia.master.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner over the screen while a request runs: invoke(true) shows it, invoke(false) hides it. */
class LoadingDialog(context: Context) {
    private val dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCancelable(false)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    operator fun invoke(show: Boolean) {
        if (show && !dialog.isShowing) dialog.show() else if (!show && dialog.isShowing) dialog.dismiss()
    }
}
