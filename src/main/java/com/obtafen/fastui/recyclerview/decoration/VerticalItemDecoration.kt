/*
 * Space between the items of a vertical list; includeEdge adds the same space above the first
 * item and below the last.
 */
package com.obtafen.fastui.recyclerview.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VerticalItemDecoration(private val space: Int, context: Context?, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.top = if (pos == 0 && includeEdge) space else 0
        outRect.bottom = if (pos < last || includeEdge) space else 0
    }
}
