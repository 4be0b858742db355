/*
 * A RecyclerView inside a StateLayout, fed by a MultiType adapter: the caller registers the
 * layout manager and item delegates, binds the data list, and switches between the list and
 * the loading, error and empty views.
 */
package com.obtafen.fastui.recyclerview.awesome

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.obtafen.fastui.statelayout.StateLayout

class AwesomeDataRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val recyclerView = RecyclerView(context)
    val adapter = MultiTypeAdapter()
    val viewStateLayout = StateLayout(context)

    init {
        viewStateLayout.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(viewStateLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun registerLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    /**
     * The adapter reads this list itself, so later changes to it show after a notify call.
     */
    fun bindSourceData(data: List<Any>) {
        adapter.items = data
        recyclerView.adapter = adapter
    }

    fun notifyDataSetChanged() = adapter.notifyDataSetChanged()

    fun notifyItemChanged(position: Int) = adapter.notifyItemChanged(position)

    fun notifyItemRemoved(position: Int) = adapter.notifyItemRemoved(position)

    fun notifyItemInserted(position: Int) = adapter.notifyItemInserted(position)

    fun showContent() = viewStateLayout.showContent()

    fun showLoading() = viewStateLayout.showLoading()

    fun showError(show: Int, desc: String, textBtn: String, btnBackgroundRes: Int) =
        viewStateLayout.showError(show, desc, textBtn, btnBackgroundRes)

    fun showEmpty(showHeaderResId: Int, emptyTextDesc: String, emptyTextBtn: String, emptyBtnBackgroundResId: Int) =
        viewStateLayout.showEmpty(showHeaderResId, emptyTextDesc, emptyTextBtn, emptyBtnBackgroundResId)
}
