/*
 * Even spacing around list items: half the padding on each side between neighbours, a whole
 * padding at the two outer ends. horizontal puts the spacing left and right instead of above and
 * below.
 */
package com.obtafen.fastui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ListItemDecoration(private val padding: Int, private val horizontal: Boolean = false) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: return
        val pos = parent.getChildAdapterPosition(view)
        // For example a padding of 16 gives 8 + 8 between items and 16 at both ends.
        val start = if (pos == 0) padding else padding / 2
        val end = if (pos == count - 1) padding else padding / 2
        if (horizontal) outRect.set(start, 0, end, 0) else outRect.set(0, start, 0, end)
    }
}
