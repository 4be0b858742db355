/*
 * Shows a scrolling strip of icon resource IDs with one empty placeholder item at each end, so
 * adapter positions are always one higher than the caller's indices. Selection is driven by
 * scrolling: when scrolling stops, the scroll listener asks the snap helper for the snapped view,
 * maps its position back to a caller index and reports it through selectedEvent only if it
 * changed. A tap only scrolls the tapped item into place, so the report again comes from the
 * listener. selectItem scrolls in code and sets lastSelectPos first, so that scroll is not
 * reported back.
 */
package com.elbelix.crosstour

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import m.mifan.acase.ui.shortcutmenu.LinearSnapHelperX

internal class Adapter(
        private val snapHelperX: LinearSnapHelperX,
        private val selectedEvent: (Int) -> Unit
): RecyclerView.Adapter<Adapter.ViewHolder>(), ShortcutMenuItemAdapter {

    class ViewHolder(context: Context): RecyclerView.ViewHolder(ImageView(context)) {
        val icon = itemView as ImageView

        init {
            // Each item is a 35dp square with 5dp padding on every side, leaving a 25dp area for
            // the icon.
            val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35F, icon.resources.displayMetrics).toInt()
            val pd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5F, icon.resources.displayMetrics).toInt()
            icon.setPadding(pd, pd, pd, pd)
            icon.layoutParams = RecyclerView.LayoutParams(size, size)
        }
    }

    private var recyclerView: RecyclerView? = null

    private val _icons = mutableListOf<Int>()

    private var lastSelectPos = -1

    private var callEvent = true

    /**
     * Registered in onAttachedToRecyclerView and removed in onDetachedFromRecyclerView.
     */
    private val scrollChangeListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val selectItemView = snapHelperX.selectView ?: return
                val pos = recyclerView.getChildAdapterPosition(selectItemView)
                if (pos == 0 || pos + 1 == itemCount) return// the placeholder items at both ends are never selected
                // -1 means the snapped view has no adapter position. Example: setIcons([a, b, c])
                // stores [0, a, b, c, 0]; snapping at adapter position 2 reports index 1 (b), but
                // only if lastSelectPos was not already 2.
                if (pos != -1 && lastSelectPos != pos) {
                    selectedEvent.invoke(pos - 1)
                }
                callEvent = true
                lastSelectPos = pos
            }
        }
    }

    /**
     * A tap does not report a selection itself; it scrolls, and the scroll listener reports once
     * scrolling is idle.
     */
    private val itemClickListener = View.OnClickListener {
        val pos = recyclerView?.getChildAdapterPosition(it)
        recyclerView?.smoothScrollToPosition(pos!!)
    }

    override fun clear() {
        _icons.clear()
        notifyDataSetChanged()
    }

    override fun setIcons(icons: List<Int>) {
        // Clears the highlight, because the old adapter position may point at a different icon in
        // the new list.
        selectPos = -1
        this._icons.clear()
        /*
        * Placeholder items at both ends; they are shown empty and never reported as selected
        * */
        _icons.add(0)
        this._icons.addAll(icons)
        _icons.add(0)
        notifyDataSetChanged()
    }

    override fun selectItem(position: Int) {
        // selectPos is kept in adapter positions, so caller index 0 becomes 1.
        selectPos = position + 1
        // The scroll and rebind run later on the RecyclerView's message queue, not inside the
        // caller's frame.
        recyclerView?.post(object : Runnable {

            override fun run() {
                recyclerView?.smoothScrollToPosition(position + 1)
                notifyDataSetChanged()
            }
        })
        // This is set right away, before the posted scroll runs, so the idle callback at the end
        // of that scroll sees no change and does not call selectedEvent.
        lastSelectPos = selectPos
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(scrollChangeListener)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollChangeListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        ImageView(parent.context)
        return ViewHolder(parent.context)
    }

    override fun getItemCount() = _icons.size

    private var selectPos = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener(itemClickListener)

        // Only the item at selectPos is fully opaque. selectPos changes only in selectItem and
        // setIcons, not when the scroll listener reports a position.
        holder.itemView.alpha = if (selectPos == position) 1f else 0.5f

        // Placeholders are cleared explicitly, because a recycled holder may still show a drawable
        // from earlier.
        if (position == 0 || position + 1 == itemCount) {
            holder.icon.setImageDrawable(null)
        } else {
            holder.icon.setImageResource(_icons[position])
        }

    }

}
