/*
 * Provides an abstract dialog for picking between two album sources. show records the anchor
 * view's bottom edge on screen and the current selection, then displays the fragment. Once the
 * layout is inflated, its top padding is set so the content starts under the anchor. Tapping an
 * option reports id 1 or 2 with its label and dismisses, and every dismissal notifies
 * callback.onDismiss. Subclasses supply the layout and the two text views.
 */
package m.mifan.acase.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

abstract class DefaultAlbumDirSelectDialogDelegate : LayoutDialog(), AlbumDirSelectDialog.Delegate {
    override fun show(frg: FragmentManager, view: View, dir: Int) {
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        // Screen y of the anchor's bottom edge, used later as the content's top offset.
        padding = location[1] + view.height
        selected = dir
        show(frg, "")
    }

    override fun hide() {
        dismiss()
    }

    override fun setSelectedCallback(callback: AlbumDirSelectDialog.Callback) {
        this.callback = callback
    }

    private var callback: AlbumDirSelectDialog.Callback? = null

    abstract val layoutId: Int

    private var padding = 0

    private var selected = 2 //1:本地，2：配对设备


    abstract val localTextView: TextView

    abstract val cameraTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {
        val view = inflater.inflate(layoutId, container, false)
        // Subtracts the root's own screen top, since the window may not start at y 0. For example,
        // with the anchor bottom at 300 and the window starting at 80, the top padding is 220. The
        // listener removes itself, so this runs on the first layout pass only.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val location = intArrayOf(0, 0)
                view.getLocationOnScreen(location)
                view.setPadding(0, padding - location[1], 0, 0)
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        });
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap on the root outside the options closes the dialog without a selection.
        view.setOnClickListener {
            dismiss()
        }

        cameraTextView.setOnClickListener {
            // hide dismisses the dialog, which also triggers onDismiss, so a pick yields
            // onCallback followed by onDismiss.
            callback?.onCallback(2, cameraTextView.text.toString())
            hide()
        }

        localTextView.setOnClickListener {
            callback?.onCallback(1, localTextView.text.toString())
            hide()
        }

        selected(selected)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onDismiss()
    }

    /**
     * The chosen option gets full opacity and the other gets half. An id other than 1 or 2 dims
     * both.
     */
    open fun selected(id: Int) {
        cameraTextView.alpha = if (id == 2) 1f else 0.5f
        localTextView.alpha = if (id == 1) 1f else 0.5f
    }

    private fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }
}
