/*
 * Shows a list of icon resource IDs in tinted image views and highlights the one at index
 * selected. Indices match the caller's list with no offset. A tap stores the tapped position,
 * reports it through selectedEvent and rebinds every item to move the highlight. selectItem
 * changes the highlight without reporting. The highlight colour comes from a shared ColorStateList
 * that reacts to each icon view's selected state.
 */
package com.elbelix.crosstour

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import m.mifan.acase.ui.shortcutmenu.Adapter2

internal class AdapterLandSpace(
        normalColor: Int,
        selectedColor: Int,
        private val selectedEvent: (position: Int) -> Unit
):
    Adapter2<AdapterLandSpace.ViewHolder>(), ShortcutMenuItemAdapter, View.OnClickListener {

    /**
     * A FrameLayout with a 40dp square icon centred in it; the item's outer size comes from the
     * parent's layout params.
     */
    class ItemView(context: Context, color: ColorStateList) : FrameLayout(context) {

        private val iconView = ImageView(context).apply {
            imageTintList = color
        }

        init {
            val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40F, resources.displayMetrics).toInt()
            addView(iconView, LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER
            })
        }

        fun setIcon(@DrawableRes icon: Int, selected: Boolean) {
            iconView.isSelected = selected
            iconView.setImageResource(icon)
        }
    }

    class ViewHolder(context: Context, color: ColorStateList): RecyclerView.ViewHolder(ItemView(context, color)) {

        private val view = itemView as ItemView

        fun bind(@DrawableRes icon: Int, selected: Boolean) {
            view.setIcon(icon, selected)
        }
    }

    /**
     * Defaults to 0, so the first item is highlighted before any selection. setIcons and clear
     * leave it unchanged.
     */
    var selected = 0

    /**
     * The first matching state set wins: a view that is both selected and enabled gets
     * selectedColor, and the empty set matches every other view, which gets normalColor. A
     * selected but disabled icon therefore shows normalColor.
     */
    private val color = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled), intArrayOf()), intArrayOf(selectedColor, normalColor)
    )

    private val icons = mutableListOf<Int>()

    override fun clear() {
        icons.clear()
        notifyDataSetChanged()
    }

    override fun setIcons(icons: List<Int>) {
        this.icons.clear()
        this.icons.addAll(icons)
        notifyDataSetChanged()
    }

    /**
     * Unlike onClick, this does not invoke selectedEvent.
     */
    override fun selectItem(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.context, color)
    }

    override fun getItemCount(): Int = icons.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The adapter itself is the single click listener shared by all items.
        holder.itemView.setOnClickListener(this)
        holder.bind(icons[position], position == selected)
    }

    override fun onClick(v: View) {
        val pos = getPosition(v)
        // A position of -1 from getPosition is ignored, with no selection change or report.
        if (pos == -1) return
        selected = pos
        selectedEvent.invoke(pos)
        // A full rebind clears the old highlight and sets the new one.
        notifyDataSetChanged()
    }


}
