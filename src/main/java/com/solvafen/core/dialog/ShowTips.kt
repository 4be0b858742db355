/*
 * A short tip: a dark card with an optional image, an optional title and a message, shown in the
 * middle of the screen. It closes by itself after the timeout, or on a tap or the back key. The
 * dismiss listener hears whether the tip closed with its host still there (true), so the caller
 * may go on, for example back a page, or because the host went away (false).
 */
package com.solvafen.core.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.solvafen.core.R
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.DialogOptions
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder
import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener
import com.obtafen.fastui.dialog.listener.ViewConvertListener

class TipsDialog : SuperDialog() {

    internal var message = ""
    internal var title: String? = null
    internal var image = 0
    internal var timeout = 1500L
    private var onDismiss: ((Boolean) -> Unit)? = null

    fun addOnDismissListener(listener: (Boolean) -> Unit): TipsDialog {
        onDismiss = listener
        return this
    }

    override fun extendsOptions(): DialogOptions = dialogOptions.apply {
        layoutId = R.layout.dialog_show_tips
        isCanClick = true
        isTouchCancel = true
        isOutCancel = true
        convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                val text = holder.getView<TextView>(R.id.viewTipText)!!
                text.text = message
                holder.getView<TextView>(R.id.viewTipTitle)!!.apply {
                    this.text = title
                    visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                holder.getView<ImageView>(R.id.viewTipImage)!!.apply {
                    if (image != 0) setImageResource(image) else visibility = View.GONE
                }
                text.postDelayed({ if (isAdded) dismissAllowingStateLoss() }, timeout)
            }
        }
        showDismissMap["TipsDialog"] = DialogShowOrDismissListener().apply {
            onDialogDismiss { onDismiss?.invoke(activity?.isFinishing == false && !isStateSaved) }
        }
    }
}

/**
 * Shows content for timeout ms, with title above it and the tipImageStatus drawable on top when
 * they are given.
 */
fun FragmentManager.showTips(
    context: Context,
    content: String,
    timeout: Long = 1500L,
    title: String? = null,
    tipImageStatus: Int = 0
): TipsDialog = TipsDialog().apply {
    message = content
    this.title = title
    image = tipImageStatus
    this.timeout = timeout
    showOnWindow(this@showTips, DialogGravity.CENTER_CENTER, com.obtafen.fastui.R.style.AlphaEnterExitAnimation)
}

/**
 * The same tip without a title; pic is the drawable shown above the message, 0 for none.
 */
fun showTips(fm: FragmentManager, context: Context, msg: String, timeout: Long = 1500L, pic: Int = 0): TipsDialog =
    fm.showTips(context, msg, timeout, null, pic)
