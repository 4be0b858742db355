/*
 * Adds four setting handlers to BaseCameraSettingViewModel that all follow the same flow. Each
 * rejects an empty option list, then opens ParamSelectActivity with a title, the allowed Params
 * and the current value. It then waits in collectSelectParam for the chosen Param. When a choice
 * arrives, the handler looks up the PreferenceItem at the given position, brackets the change with
 * sendSettingStart and sendSettingEnd(true), and passes the item and Param to the view model's
 * matching three-argument setter. The adapter row is refreshed only in that setter's completion
 * callback, so the list and adapter must keep the same position for the whole round trip.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import com.solvafen.core.settings.BaseCameraSettingViewModel
import com.solvafen.core.settings.BaseSettingTypeAdapter
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.landerex.actioncamera.paramselect.ParamSelectActivity

private const val TAG = "OpticalSettings"

fun BaseCameraSettingViewModel.setWhiteBalance(
    position: Int,
    curValue: String,
    supportParams: List<Param>,
    context: Context,
    settingItemList: MutableList<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // An empty list throws before the picker opens, so a screen with nothing to choose is never
    // shown.
    if (supportParams.isEmpty()) {
        throw RuntimeException("Setting White Balance but supportParams is null")
    }
    ParamSelectActivity.open(context, "White Balance", supportParams, curValue)
    collectSelectParam { param: Param ->
        val item: PreferenceItem = settingItemList[position]
        sendSettingStart()
        // The callback's four values are ignored: completion only ends the setting and redraws the
        // row at position with the same item object.
        setWhiteBalance(item, param) { _, _, _, _ ->
            sendSettingEnd(true)
            settingTypeAdapter.updateItem(position, item)
        }
    }
}

fun BaseCameraSettingViewModel.setISO(
    position: Int,
    curValue: String,
    supportParams: List<Param>,
    context: Context,
    settingItemList: MutableList<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    if (supportParams.isEmpty()) {
        throw RuntimeException("Setting ISO but supportParams is null")
    }
    ParamSelectActivity.open(context, "ISO", supportParams, curValue)
    collectSelectParam { param: Param ->
        val item: PreferenceItem = settingItemList[position]
        sendSettingStart()
        // As with white balance, the ISO row at position is redrawn only after the setter's
        // callback fires.
        setISO(item, param) { _, _, _, _ ->
            sendSettingEnd(true)
            settingTypeAdapter.updateItem(position, item)
        }
    }
}

fun BaseCameraSettingViewModel.setScene(
    position: Int,
    curValue: String,
    supportParams: List<Param>,
    context: Context,
    settingItemList: MutableList<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    if (supportParams.isEmpty()) {
        throw RuntimeException("Setting Scene but supportParams is null")
    }
    ParamSelectActivity.open(context, "Scene", supportParams, curValue)
    collectSelectParam { param: Param ->
        val item: PreferenceItem = settingItemList[position]
        sendSettingStart()
        setScene(item, param) { _, _, _, _ ->
            sendSettingEnd(true)
            settingTypeAdapter.updateItem(position, item)
        }
    }
}

fun BaseCameraSettingViewModel.setExposureCompensation(
    position: Int,
    curValue: String,
    supportParams: List<Param>,
    context: Context,
    settingItemList: MutableList<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    if (supportParams.isEmpty()) {
        throw RuntimeException("Setting EV but supportParams is null")
    }
    ParamSelectActivity.open(context, "Exposure compensation", supportParams, curValue)
    collectSelectParam { param: Param ->
        sendSettingStart()
        val preferenceItem = settingItemList[position]
        setExposureCompensation(preferenceItem, param) { _, _, _, _ ->
            sendSettingEnd(true)
            settingTypeAdapter.updateItem(
                position,
                preferenceItem
            )
        }
    }
}
