/*
 * Linear snap helper that, each time it computes a snap distance, highlights the target among the
 * laid-out children. It either dims the others to half alpha or sets the selected state, and it
 * records the last chosen target.
 */
package m.mifan.acase.ui.shortcutmenu

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import android.view.View

class LinearSnapHelperX(private val selectedAlpha: Boolean = true) : LinearSnapHelper() {

    var lastPos = -1

    var selectView: View? = null

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val `out` = super.calculateDistanceToFinalSnap(layoutManager, targetView)

        val pos = layoutManager.getPosition(targetView)
        // The first and last adapter positions never update lastPos or selectView, though they are
        // still highlighted below.
        if (pos != 0 && pos + 1 != layoutManager.itemCount) {
            if (lastPos != pos) {
                lastPos = pos
                selectView = targetView
            }
        }
        select(targetView, layoutManager)
        return `out`
    }

    private fun select(view: View, layoutManager: RecyclerView.LayoutManager) {
        (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }.forEach {
            if (selectedAlpha) {
                it.alpha = if (it == view) 1.0f else 0.5f
            } else {
                it.isSelected = it == view
            }
        }
    }
}
