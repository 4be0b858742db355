/*
 * Key listeners for the awesome dialogs. Both take the back key, so these dialogs close only
 * through their buttons or, where allowed, a tap outside.
 */
package com.obtafen.fastui.dialog

import android.content.DialogInterface
import android.view.KeyEvent

class AwesomeDialogKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean = keyCode == KeyEvent.KEYCODE_BACK
}

class OnKeyListenerImpl : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean = keyCode == KeyEvent.KEYCODE_BACK
}
