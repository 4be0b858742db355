/*
 * Forwards showing and callback registration to a Delegate that does the real work. Callback
 * receives the chosen directory id with its label, and is told when the dialog closes.
 */
package m.mifan.acase.ui.dialog

import androidx.fragment.app.FragmentManager
import android.view.View

class AlbumDirSelectDialog(
        private val delegate: Delegate
) {
    fun show(frg: FragmentManager, view: View, dir: Int) {
        delegate.show(frg, view, dir)
    }

    fun setSelectedCallback(callback: Callback) {
        delegate.setSelectedCallback(callback)
    }

    interface Callback {
        fun onCallback(dir: Int, dirName: String)

        fun onDismiss()
    }

     interface Delegate {
        fun show(frg: FragmentManager, view: View, dir: Int)

        fun hide()

        fun setSelectedCallback(callback: Callback)
    }
}
