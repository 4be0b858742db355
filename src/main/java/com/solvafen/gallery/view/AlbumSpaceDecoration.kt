/*
 * Even gaps around the cells of an album grid; with includeEdge the outer cells get the gap too.
 */
package com.solvafen.gallery.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AlbumSpaceDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = spacing / 2
        val edge = if (includeEdge) half else 0
        outRect.set(edge, half, edge, half)
    }
}
