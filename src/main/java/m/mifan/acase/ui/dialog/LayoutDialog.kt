/*
 * Serves as a base DialogFragment that reshapes its window on every onStart. The window becomes
 * transparent, fills the screen, is anchored top-left with no decor padding, and has no dimming
 * when removeMask returns true.
 */
package m.mifan.acase.ui.dialog

import android.graphics.Color
import androidx.fragment.app.DialogFragment
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

open class LayoutDialog : DialogFragment() {

    /**
     * Subclasses return false to keep the default dim behind the dialog.
     */
    open fun removeMask(): Boolean {
        return true
    }

    private fun fullLayout() {
        dialog?.also { dialog ->
            dialog.window?.also { window ->
                window.setBackgroundDrawableResource(android.R.color.transparent)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.decorView.apply {
                    setBackgroundColor(Color.TRANSPARENT)
                    setPadding(0, 0, 0, 0)
                }

                // The attributes are edited in place and then assigned back, because the window
                // applies them only on that assignment.
                window.attributes.apply {
                    gravity = Gravity.START or Gravity.TOP
                    if (removeMask()) {
                        dimAmount = 0.0f
                    }
                    window.attributes = this
                }
                // Applied after the attributes, so the window fills the screen instead of wrapping
                // its content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        fullLayout()
    }

}
