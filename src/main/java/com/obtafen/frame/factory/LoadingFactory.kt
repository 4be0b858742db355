/*
 * Shows one non-cancelable progress dialog per context and toasts messages through the context of
 * the latest showLoading; dismissals run later on the main looper.
 */
package com.obtafen.frame.factory

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** The default loading indicator: a progress dialog with the message; messages are toasts. */
open class LoadingFactory {
    private var dialog: ProgressDialog? = null
    private var context: Context? = null
    private val handler = Handler(Looper.getMainLooper())

    open fun showLoading(context: Context, message: String) {
        // A new context closes the old dialog and builds a fresh one, while the same context
        // reuses the dialog it already has.
        if (dialog == null || this.context !== context) {
            dialog?.takeIf { it.isShowing }?.dismiss()
            dialog = ProgressDialog(context).apply { setCancelable(false) }
        }
        this.context = context
        dialog?.setMessage(message)
        dialog?.show()
    }

    open fun dismissLoading(delay: Int = 0) {
        val d = dialog ?: return
        // The field is cleared first, so a showLoading that comes during the delay builds a new
        // dialog instead of reusing the one about to close.
        dialog = null
        handler.postDelayed({ if (d.isShowing) d.dismiss() }, delay.toLong())
    }

    open fun showMessage(message: String, delay: Int) {
        context?.let { Toast.makeText(it, message, if (delay > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show() }
    }
}
