/*
 * The show action that AwesomeDialog registers: when the dialog shows, it logs which dialog
 * opened with which layout and width.
 */
package com.obtafen.fastui.dialog

import android.util.Log

class DialogShowAction<T : SuperDialog>(private val options: DialogOptions, private val dialog: T) : () -> Unit {
    override fun invoke() {
        Log.i("SuperDialog", "${dialog.javaClass.simpleName} shown, layout:${options.layoutId} width:${options.width}")
    }
}
