/*
 * What a settings row reports to its screen: a tap, a switch change, a long press or a seek-bar
 * move, each with the row's position and its itemFunction code.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.PreferenceBar
import com.obtafen.fastui.PreferenceView

interface BaseOnSettingEventCallback {
    fun onClick(
        position: Int, curValue: String, preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>?, preferenceView: PreferenceView, itemFunction: Int
    )

    /** fromUser is false when the switch changed because the row was bound. */
    fun onSwitchEvent(
        position: Int, isChecked: Boolean, preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>?, preferenceView: PreferenceView, itemFunction: Int, fromUser: Boolean
    )

    fun onLongPress(
        position: Int, curValue: String, preferenceItem: PreferenceItem,
        supportParams: MutableList<PreferenceItem.Param>?, preferenceView: PreferenceView, itemFunction: Int
    )

    fun onSeekBar(position: Int, curValueId: Int, process: Int, preferenceBar: PreferenceBar, itemFunction: Int)
}
