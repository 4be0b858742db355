/*
 * Smoothly scrolls to a requested item and stops with that item centred in the list's visible box,
 * not aligned to an edge. The one scroller object is reused for every request. Default item layout
 * params fill the cross axis and wrap along the scroll axis.
 */
package com.elbelix.crosstour

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import android.util.DisplayMetrics

internal class LinearLayoutManagerX(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private val smoothScroller = object : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel. At 480 dpi this is 150/480 = 0.3125 ms, so a 1000 px scroll
            // takes about 312 ms.
            return 150f / displayMetrics.densityDpi
        }

        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Returns how far to move so the view's centre meets the box's centre; snapPreference
            // is ignored. For a box of 0..1000 and a view of 100..300, this gives 500 - 200 = 300.
            return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart)
        }
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        // Orientation 0 is horizontal: items wrap their width and fill the height. Otherwise it is
        // the reverse.
        return if (orientation == 0) RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
        else RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
