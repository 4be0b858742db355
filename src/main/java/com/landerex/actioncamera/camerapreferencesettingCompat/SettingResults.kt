/*
 * The answers to the system settings that SystemSettings sends: each gives the setter the
 * callback that ends the setting, redraws the row, or closes the confirmation dialog.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.obtafen.fastui.dialog.AwesomeDialog
import com.obtafen.frame.channel.sendEvent
import com.solvafen.core.dialog.showTips
import com.solvafen.core.event.OnFormatSDCardSuccessEvent
import com.solvafen.core.settings.BaseCameraSettingViewModel
import com.solvafen.core.settings.BaseSettingTypeAdapter
import com.solvafen.core.settings.SettingResult
import com.solvafen.core.settings.updatePreferenceSettings

fun onResolutionResult(
    vm: BaseCameraSettingViewModel, param: Param, settingItemList: List<PreferenceItem>, position: Int,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
): SettingResult = { success, commandId, paramId, code ->
    vm.updatePreferenceSettings(param, position, settingTypeAdapter, settingItemList[position], success, commandId, paramId, code)
}

fun onLightFrequencyResult(
    vm: BaseCameraSettingViewModel, param: Param, position: Int, settingTypeAdapter: BaseSettingTypeAdapter<*>,
    preferenceItem: PreferenceItem
): SettingResult = { success, commandId, paramId, code ->
    vm.updatePreferenceSettings(param, position, settingTypeAdapter, preferenceItem, success, commandId, paramId, code)
}

fun onPowerOffResult(
    vm: BaseCameraSettingViewModel, param: Param, position: Int, settingTypeAdapter: BaseSettingTypeAdapter<*>,
    preferenceItem: PreferenceItem
): SettingResult = onLightFrequencyResult(vm, param, position, settingTypeAdapter, preferenceItem)

/** setTVSystem sends only the value, so the row takes the param here. */
fun onTvSystemResult(
    vm: BaseCameraSettingViewModel, param: Param, position: Int, settingTypeAdapter: BaseSettingTypeAdapter<*>,
    preferenceItem: PreferenceItem
): (Boolean) -> Unit = { success ->
    if (success) {
        preferenceItem.value = param.value
        preferenceItem.valueId = param.valueId
        preferenceItem.valueAlias = param.valueAlias
    }
    vm.updatePreferenceSettings(param, position, settingTypeAdapter, preferenceItem, success, preferenceItem.itemFunction, param.valueId, 0)
}

/** A formatted card empties the camera album (OnFormatSDCardSuccessEvent). */
fun onSdCardFormatted(animView: ImageView, context: Context, vm: BaseCameraSettingViewModel, dialog: AwesomeDialog): (Boolean) -> Unit =
    { success ->
        animView.clearAnimation()
        dialog.dismiss()
        if (success) sendEvent(OnFormatSDCardSuccessEvent())
        showTips((context as FragmentActivity).supportFragmentManager, context, if (success) "SD card formatted" else "Format failed")
    }

/** After a reset the camera starts over with its defaults, so the screen closes once the tip has shown. */
fun onFactoryResetResult(vm: BaseCameraSettingViewModel, dialog: AwesomeDialog): (Boolean) -> Unit = { success ->
    vm.dismissLoading()
    dialog.dismiss()
    val activity = vm.context as FragmentActivity
    showTips(activity.supportFragmentManager, activity, if (success) "Camera reset" else "Reset failed")
        .addOnDismissListener { if (success) activity.finish() }
}
