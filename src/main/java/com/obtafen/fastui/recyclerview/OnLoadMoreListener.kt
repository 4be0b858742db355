/*
 * Asked by LoadMoreListener whether another page may be loaded, then told to load it.
 */
package com.obtafen.fastui.recyclerview

interface OnLoadMoreListener {
    fun canLoadMore(): Boolean
    fun loadMore()
}
