/*
 * An adapter for lists with one item layout: each row is inflated from layout and handed with
 * its item to an OnViewLoadedListener to fill, and taps on a row go to the same listener.
 */
package com.obtafen.fastui.recyclerview.awesome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class SuperAdapter<T : Any> private constructor(
    private val data: List<T>,
    private val count: Int,
    private val times: Int,
    @LayoutRes private val layout: Int,
    private val listener: OnViewLoadedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnViewLoadedListener {
        fun onViewLoaded(itemView: View, any: Any, position: Int)
        fun onViewClicked(itemView: View, any: Any, position: Int)
    }

    companion object {
        /**
         * count is how many items of data to show, 0 for all of them; the list runs through
         * them times times over (1 shows them once).
         */
        fun <T : Any> create(data: List<T>, count: Int, times: Int, @LayoutRes layout: Int, listener: OnViewLoadedListener) =
            SuperAdapter(data, count, times, layout, listener)
    }

    private fun shown() = if (count in 1..data.size) count else data.size

    override fun getItemCount() = shown() * times

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position % shown()]
        listener.onViewLoaded(holder.itemView, item, position)
        holder.itemView.setOnClickListener { listener.onViewClicked(it, item, holder.bindingAdapterPosition) }
    }
}
