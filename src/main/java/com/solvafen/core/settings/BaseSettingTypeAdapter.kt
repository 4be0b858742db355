/*
 * The settings list: section headers (itemFunction 0) as a title line, every other row as a
 * PreferenceView bound by PreferenceViewViewHolder, whose events go to event.
 */
package com.solvafen.core.settings

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.PreferenceView
import com.obtafen.fastui.util.ResourceHelper

/**
 * Keeps its own copy of the rows, replaced whole by bindData or one at a time by updateItem.
 * getItemViewType gives 0 for rows with itemFunction 0 and 1 for all others, onCreateViewHolder
 * builds a padded TextView for kind 0 or a PreferenceViewViewHolder wired to event for kind 1, and
 * onBindViewHolder hands a row to that holder or sets the header's text. A header shows the string
 * resource that ResourceHelper finds for its alias, or its name when none is found.
 */
open class BaseSettingTypeAdapter<T : BaseOnSettingEventCallback>(private val event: T) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: MutableList<PreferenceItem> = mutableListOf()

    fun bindData(list: List<PreferenceItem>) {
        // toMutableList makes a new list, so updateItem replaces entries here without touching the
        // caller's list.
        items = list.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * position must lie inside the current rows, or the list throws IndexOutOfBoundsException.
     */
    fun updateItem(position: Int, item: PreferenceItem) {
        items[position] = item
        notifyItemChanged(position)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position].itemFunction == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            // 16dp in pixels; at a density of 2.0 this is 32 px on three sides and 16 px at the
            // bottom.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad / 2)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }) {}
        else PreferenceViewViewHolder(PreferenceView(parent.context), event)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is PreferenceViewViewHolder<*>) return holder.bind(item)
        // A result of 0 means no resource was found for the alias, so the row's name is shown
        // instead.
        val res = ResourceHelper.toStringResId(item.alias, holder.itemView.context)
        (holder.itemView as TextView).text = if (res != 0) holder.itemView.context.getString(res) else item.name
    }
}
