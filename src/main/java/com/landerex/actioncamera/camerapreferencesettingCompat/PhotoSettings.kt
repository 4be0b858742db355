/*
 * Adds photo setting handlers to BaseCameraSettingViewModel for capture delay, burst number and
 * image size, using an open-picker-then-collect pattern. ParamSelectActivity is opened with a
 * title, the options and the current value, and collectSelectParam later delivers the chosen
 * Param. Each handler logs the choice, calls sendSettingStart, reads the PreferenceItem at
 * position and passes it with the Param to the matching setter. In that setter's callback it calls
 * sendSettingEnd(true) and refreshes the adapter row. The checks before opening differ: image size
 * needs a non-empty list, burst number only a non-null one, and capture delay has none.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import android.util.Log
import com.solvafen.core.settings.BaseCameraSettingViewModel
import com.solvafen.core.settings.BaseSettingTypeAdapter
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.landerex.actioncamera.paramselect.ParamSelectActivity

private val TAG = "PhotoSettings"

fun BaseCameraSettingViewModel.setTimerPhotoParam(
    position: Int,
    curValue: String,
    supportParams: List<Param>,
    context: Context,
    settingItemList: MutableList<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    ParamSelectActivity.open(
        context,
        "Capture Delay",
        supportParams,
        curValue
    )
    collectSelectParam { param: Param ->
        Log.i(
            TAG,
            "setCaptureDelay 收到选择参数 position：" + position + " selectParam:" + param
        )
        sendSettingStart()
        val preferenceItem = settingItemList[position]
        setCaptureDelay(preferenceItem, param) { _, _, _, _ ->
            sendSettingEnd(true)
            settingTypeAdapter.updateItem(
                position,
                preferenceItem
            )
        }

    }
}

fun BaseCameraSettingViewModel.setPhotoBurstBate(
    position: Int,
    curValue: String,
    supportParams: List<Param>?,
    context: Context,
    settingItemList: MutableList<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {

    // A null list throws here, while an empty list passes and is forwarded to the picker as is.
    if (supportParams == null) {
        throw RuntimeException("Setting Burst number but supportParams is null")
    }
    ParamSelectActivity.open(
        context,
        "Burst number",
        supportParams,
        curValue
    )
    collectSelectParam { param: Param ->
        Log.i(
            TAG,
            "settingBurstNumber 收到选择参数 position：$position selectParam:$param"
        )
        sendSettingStart()
        val preferenceItem = settingItemList[position]
        setBurstNumber(
            preferenceItem,
            param
        ) { _, _, _, _ ->
            sendSettingEnd(true)
            settingTypeAdapter.updateItem(position, preferenceItem)
            // 在高级设置界面的父界面更新一下当前item
            try {
                // Writing the same object back at position leaves the list unchanged unless
                // another entry was stored there meanwhile. Any exception, such as a bad index, is
                // printed and swallowed, so it never escapes the callback after sendSettingEnd and
                // the adapter update have already run.
                settingItemList[position] = preferenceItem
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
}

fun BaseCameraSettingViewModel.setPhotoImageSize(
    position: Int,
    curValue: String,
    supportParams: List<Param>?,
    context: Context,
    settingItemList: MutableList<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    if (supportParams.isNullOrEmpty()) {
        throw java.lang.RuntimeException("Setting ImageSize but supportParams is null")
    }
    // On the AllWV5 chip the picker is titled "Camera settings", and on every other chip it is
    // titled "ImageSize"; the options and current value are the same.
    if (ChipManager.getInstance().supportChip == SupportChip.AllWV5) {
        ParamSelectActivity.open(context, "Camera settings", supportParams, curValue)
    } else {
        ParamSelectActivity.open(context, "ImageSize", supportParams, curValue)
    }
    collectSelectParam { param: Param ->
        Log.i(TAG, "selectParam:$param")
        sendSettingStart()
        val preferenceItem = settingItemList[position]
        setImageSize(
            preferenceItem,
            param
        ) { _, _, _, _ ->
            sendSettingEnd(true)
            settingTypeAdapter.updateItem(
                position,
                preferenceItem
            )
        }
    }
}
