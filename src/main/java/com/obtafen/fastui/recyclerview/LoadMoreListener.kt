/*
 * Starts loading the next page when a list scrolled forward shows an item within threshold of
 * its end. Works with LinearLayoutManager and its GridLayoutManager subclass.
 */
package com.obtafen.fastui.recyclerview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreListener(private val threshold: Int, private val listener: OnLoadMoreListener) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dx <= 0 && dy <= 0) return
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // With 100 items and a threshold of 5, showing item 94 asks for more.
        if (lm.findLastVisibleItemPosition() >= lm.itemCount - 1 - threshold && listener.canLoadMore()) {
            listener.loadMore()
        }
    }
}
