/*
 * Item decoration that gives each item half the padding on both sides along the list axis, and the
 * full padding on the outer side of the first and last items.
 */
package m.mifan.acase.ui.shortcutmenu

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.view.View

class ListItemDecoration(private val padding: Int, private val horizontal: Boolean = false) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        parent.adapter?.also {
            val pos = parent.getChildAdapterPosition(view)
            var top = padding / 2
            var bottom = padding / 2
            // With padding 10, the first item gets 10/5 and a middle item 5/5; a single item takes
            // the first branch, so its far side stays at 5.
            if (pos == 0) {
                top = padding
            } else if (pos == it.itemCount - 1) {
                bottom = padding
            }
            if (horizontal) {
                outRect.left = top
                outRect.right = bottom
            } else {
                outRect.top = top
                outRect.bottom = bottom
            }
        }
    }
}
