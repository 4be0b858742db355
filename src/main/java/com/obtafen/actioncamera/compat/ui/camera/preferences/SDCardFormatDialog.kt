package com.obtafen.actioncamera.compat.ui.camera.preferences

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obtafen.coreManager.dialogFactory.ActionDialog
import com.obtafen.coreManager.widget.PressTextView
import com.elbelix.crosstour.R

/**
 * Asks the user to confirm formatting the SD card, then lets its owner switch it into progress,
 * success or failure states. Callers register Ok and Cancel handlers through chainable setters
 * before showing it, and onViewCreated wires the two buttons to those handlers. The state methods
 * reuse the same views: each swaps the logo for a status icon, sets a message and hides both
 * buttons. They must only run while the dialog's view exists.
 */
class SDCardFormatDialog : ActionDialog() {

    override fun layout(): Int = R.layout.dialog_preferences_sdcard_format
    /**
     * Each handler is null until its setter runs; a click then invokes nothing.
     */
    private var actionOkEvent: ((SDCardFormatDialog) -> Unit)? = null
    private var actionCancelEvent: ((SDCardFormatDialog) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ok never dismisses the dialog; the handler decides what follows, for example calling
        // stateProgress.
        view.findViewById<PressTextView>(R.id.viewActionOkButton).setOnClickListener {
            actionOkEvent?.invoke(this@SDCardFormatDialog)
        }
        view.findViewById<PressTextView>(R.id.viewActionCancelButton).setOnClickListener {
            actionCancelEvent?.invoke(this@SDCardFormatDialog)
            // Cancel runs its handler first and then always dismisses.
            this@SDCardFormatDialog.dismiss()
        }
    }

    /**
     * Returns this dialog so setters can be chained before show.
     */
    fun onActionOkEvent(block: (SDCardFormatDialog) -> Unit): SDCardFormatDialog {
        actionOkEvent = block
        return this
    }

    fun onActionCancelEvent(block: (SDCardFormatDialog) -> Unit): SDCardFormatDialog {
        actionCancelEvent = block
        return this
    }

    fun stateProgress() {
        // view!! throws if called before onViewCreated or after the view is destroyed.
        view!!.findViewById<ImageView>(R.id.viewIcon).setImageResource(R.drawable.tip_foramting_progress)
        view!!.findViewById<TextView>(R.id.viewTextMessage).setText(R.string.tips_formating)
        view!!.findViewById<ImageView>(R.id.viewIconLogo).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.viewIcon).visibility = View.VISIBLE
        view!!.findViewById<PressTextView>(R.id.viewActionOkButton).visibility = View.GONE
        view!!.findViewById<PressTextView>(R.id.viewActionCancelButton).visibility = View.GONE
    }

    fun stateSuccess() {
        // Same view changes as stateProgress, with the success icon and message.
        view!!.findViewById<ImageView>(R.id.viewIcon).setImageResource(R.drawable.tip_format_success)
        view!!.findViewById<TextView>(R.id.viewTextMessage).setText(R.string.messgae_format_success)
        view!!.findViewById<ImageView>(R.id.viewIconLogo).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.viewIcon).visibility = View.VISIBLE
        view!!.findViewById<PressTextView>(R.id.viewActionOkButton).visibility = View.GONE
        view!!.findViewById<PressTextView>(R.id.viewActionCancelButton).visibility = View.GONE
    }

    fun stateFailed() {
        // Same view changes again, with the failure icon and message.
        view!!.findViewById<ImageView>(R.id.viewIcon).setImageResource(R.drawable.tip_format_failed)
        view!!.findViewById<TextView>(R.id.viewTextMessage).setText(R.string.messgae_format_failed)
        view!!.findViewById<ImageView>(R.id.viewIconLogo).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.viewIcon).visibility = View.VISIBLE
        view!!.findViewById<PressTextView>(R.id.viewActionOkButton).visibility = View.GONE
        view!!.findViewById<PressTextView>(R.id.viewActionCancelButton).visibility = View.GONE
    }
}
