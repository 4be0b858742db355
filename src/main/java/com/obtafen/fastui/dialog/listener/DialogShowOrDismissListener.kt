/*
 * Holds what to run when a SuperDialog shows and when it is dismissed; SuperDialog calls the
 * actions of every listener in its options' showDismissMap.
 */
package com.obtafen.fastui.dialog.listener

class DialogShowOrDismissListener {

    var showAction: (() -> Unit)? = null
        private set
    var dismissAction: (() -> Unit)? = null
        private set

    fun onDialogShow(action: () -> Unit) {
        showAction = action
    }

    fun onDialogDismiss(action: () -> Unit) {
        dismissAction = action
    }
}
