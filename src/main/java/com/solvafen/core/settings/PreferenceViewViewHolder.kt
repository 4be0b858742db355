/*
 * Binds one PreferenceItem to a PreferenceView row in a RecyclerView and forwards the row's taps,
 * switch changes and long presses to the shared event callback. bind sets the name, the shown
 * value, the enabled look and the selector or switch layout. It then installs listeners that carry
 * the item's value, params and itemFunction code, which the callback uses to pick the setting
 * handler.
 */
package com.solvafen.core.settings

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.utilkit.extensions.clickWithDuration
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.PreferenceView
import com.obtafen.fastui.util.ResourceHelper

/**
 * Event may be any BaseOnSettingEventCallback, so one holder class serves whichever settings
 * callback the adapter supplies.
 */
class PreferenceViewViewHolder<Event: BaseOnSettingEventCallback>(
    private val preferenceView: PreferenceView,
    private val onSettingFuncEventClick: Event
): RecyclerView.ViewHolder(preferenceView as View) {
    private val context = itemView.context

    fun bind(preferenceItem: PreferenceItem) {
        // On AllWV5 chips the item's name is shown as given. On other chips the name comes from
        // the string resource its alias maps to, and the alias must resolve because the id is
        // asserted non-null.
        if (ChipManager.getInstance().getSupportChip() == SupportChip.AllWV5) {
            this.preferenceView.apply {
                setPreferenceName(preferenceItem.name)
            }
        } else {
            val settingNameResId =
                preferenceItem.alias?.let { ResourceHelper.toStringResId(it, context) }
            this.preferenceView.apply {
                setPreferenceName(context.getString(settingNameResId!!))
            }
        }

        val curValue = preferenceItem.value
        val curValueId = preferenceItem.valueId
        val showValueAlias = preferenceItem.valueAlias
        val supportParams = preferenceItem.params.toMutableList()
        Log.i("test", "curValue = $curValue, showValueAlias = $showValueAlias")

        // A non-empty valueAlias is shown in place of value. A null or empty alias falls back to
        // the raw value.
        if (!TextUtils.isEmpty(showValueAlias)) {
            this.preferenceView.setPreferenceValue(showValueAlias)
        } else {
            this.preferenceView.setPreferenceValue(curValue)
        }

        // Disabled rows are dimmed to half alpha and lose their arrow.
        if(!preferenceItem.enable) {
            (this.preferenceView as View).isEnabled = false
            (this.preferenceView as View).alpha = 0.5f
            this.preferenceView.showArrowRightIcon(false)
        } else {
            (this.preferenceView as View).isEnabled = true
            (this.preferenceView as View).alpha = 1f
            this.preferenceView.showArrowRightIcon(true)
        }

        // 1: selector item, 2: switch item
        when(preferenceItem.itemUIType) {
            1 -> {
                this.preferenceView.showSwitch(false)
                this.preferenceView.showTextSummary(true)
            }
            2 -> {
                this.preferenceView.showSwitch(true)
                this.preferenceView.enableSwitch(preferenceItem.enable)
                Log.i("PreferenceViewHolder", "bind: $curValueId")
                // The switch state is driven by valueId in its string form, not by value.
                this.preferenceView.setSwitchValue(curValueId.toString())
                this.preferenceView.showTextSummary(false)
                this.preferenceView.showArrowRightIcon(false)
            }
        }

        if (preferenceItem.itemFunction == -1) {
            this.preferenceView.showArrowRightIcon(false)
        }
        val itemFunc = preferenceItem.itemFunction

        (this.preferenceView as View).clickWithDuration(500L) {
            onSettingFuncEventClick.onClick(
                absoluteAdapterPosition, curValue,
                preferenceItem, supportParams, this.preferenceView, itemFunc)
        }

        this.preferenceView.setOnCheckedChanged { buttonView, isChecked ->
            val isPressed = buttonView.isPressed
            onSettingFuncEventClick.onSwitchEvent(
                absoluteAdapterPosition,
                isChecked, preferenceItem, supportParams, this.preferenceView, itemFunc,
                isPressed
            )
        }

        this.preferenceView.setOnLongClickListener {
            onSettingFuncEventClick.onLongPress(
                absoluteAdapterPosition,
                curValue, preferenceItem, supportParams, this.preferenceView, itemFunc)
            // Returning false leaves the long press unconsumed, so the click listener can still
            // run on release.
            false
        }
    }
}
