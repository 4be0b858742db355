/*
 * Centres the first and last items of a RecyclerView by giving each an outer offset of half the
 * space the item leaves free in the parent. Every other item gets a fixed 20-pixel gap on both
 * sides along the chosen axis.
 */
package m.mifan.acase.ui.shortcutmenu

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.view.View

class WheelItemDecoration(private val horizontal: Boolean = false) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter ?: return
        val pos = parent.getChildAdapterPosition(view)
        // The end items may not be measured yet when offsets are requested. They are measured
        // against the parent's size so their measured size can be used below.
        if ((pos == 0 || pos + 1 == adapter.itemCount) && (view.width == 0 || view.height == 0)) {
            val lp = view.layoutParams
            view.measure(
                RecyclerView.LayoutManager.getChildMeasureSpec(parent.width, View.MeasureSpec.EXACTLY, 0, lp.width, horizontal),
                RecyclerView.LayoutManager.getChildMeasureSpec(parent.height, View.MeasureSpec.EXACTLY, 0, lp.height, !horizontal)
            )
        }
        when {
            // For example, a parent width of 1080 and an item width of 200 give a left offset of
            // 440. With a single item this branch wins, so only the leading side is offset.
            pos == 0 -> if (horizontal) {
                // 相当于padding
                outRect.left = (parent.width - view.measuredWidth) / 2
            } else {
                outRect.top = (parent.height - view.measuredHeight) / 2
            }
            pos + 1 == adapter.itemCount -> {
                if (horizontal) {
                    // 相当于padding
                    outRect.right = (parent.width - view.measuredWidth) / 2
                } else {
                    outRect.bottom = (parent.height - view.measuredHeight) / 2
                }
            }
            horizontal -> {
                outRect.left = 20
                outRect.right = 20
            }
            else -> {
                outRect.top = 20
                outRect.bottom = 20
            }
        }
    }
}
