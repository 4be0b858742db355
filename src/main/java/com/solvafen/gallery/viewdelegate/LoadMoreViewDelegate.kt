/*
 * The load-more row at the end of a grid: a spinner while the next page loads.
 */
package com.solvafen.gallery.viewdelegate

import android.content.Context
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ViewDelegate
import com.solvafen.gallery.datamodel.DataLoadMore

class LoadMoreViewDelegate : ViewDelegate<DataLoadMore, ProgressBar>() {
    override fun onCreateView(context: Context) = ProgressBar(context).apply { layoutParams = RecyclerView.LayoutParams(-1, -2) }

    override fun onBindView(view: ProgressBar, item: DataLoadMore) {}
}
