package com.obtafen.actioncamera.compat.ui.camera.preferences

import android.support.v4.app.FragmentActivity

import com.obtafen.coreManager.camrea.preferences.PreferenceViewDelegate

/**
 * Opens an SDCardFormatDialog when clicked and keeps a reference to it, so the format result can
 * be shown or the dialog closed later. The reference is set after show and cleared by the dialog's
 * dismiss event.
 */
class SDCardFormatPreference(cmd: String) : DialogPreference(cmd) {

    private var _dialog: SDCardFormatDialog? = null

    /**
     * Does nothing when no dialog is open; otherwise switches it to the success or failed state.
     */
    fun updateUI(success: Boolean) {
        if (success) {
            _dialog?.let {
                it.stateSuccess()
            }
        } else {
            _dialog?.let {
                it.stateFailed()
            }
        }
    }

    fun dismissDialog() {
        _dialog?.let {
            it.dismissAllowingStateLoss()
        }
    }

    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        val context = viewDelegate.getView().context
        SDCardFormatDialog().run {
            isCancelable = false
            // Confirming shows progress, hands this preference to the delegate and then notifies
            // listeners.
            onActionOkEvent {
                stateProgress()
                viewDelegate.updatePreference(this@SDCardFormatPreference)
                this@SDCardFormatPreference.notifyChange()
            }
            onActionDismissEvent {
                _dialog = null
            }
            show(context as FragmentActivity)
            _dialog = this
        }
    }
}
