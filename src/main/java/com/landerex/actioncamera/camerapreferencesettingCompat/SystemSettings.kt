/*
 * Extension functions on BaseCameraSettingViewModel that apply single camera system settings
 * chosen on a settings screen. The picker-based settings open ParamSelectActivity with the
 * supported params and the current value, then register a collectSelectParam callback; when a
 * param arrives, the callback calls sendSettingStart and passes the choice to the matching
 * view-model setter along with a result handler built from the row position and the adapter.
 * Formatting and factory reset instead show a confirmation dialog and act only when its right-hand
 * button is pressed. In every picker function the activity is opened before the collector is
 * registered.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import android.util.Log
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentManager
import com.solvafen.core.dialog.showTips
import com.solvafen.core.glide.GlideApp
import com.solvafen.core.settings.BaseCameraSettingViewModel
import com.solvafen.core.settings.BaseSettingTypeAdapter
import com.solvafen.core.settings.setResolutionProxy
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.obtafen.fastui.PreferenceView
import com.landerex.actioncamera.R
import com.landerex.actioncamera.dialog.showFormatRemindDialog
import com.landerex.actioncamera.dialog.showResetRemindDialog
import com.landerex.actioncamera.paramselect.ParamSelectActivity

private const val TAG = "SystemSettings"

fun BaseCameraSettingViewModel.setResolution(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>?,
    preferenceView: PreferenceView,
    context: Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>,
) {
    // A null supportParams throws before any picker opens, so callers must always supply the
    // resolution options.
    if (supportParams == null) {
        throw RuntimeException("Setting Resolution but supportParams is null")
    } else {
        val supports = supportParams

        // The chosen param is not returned here; it is handled in the collectSelectParam callback
        // registered on the next step.
        ParamSelectActivity.open(context, "Resolution", supports, curValue)
        collectSelectParam {
            Log.i(
                TAG,
                "settingResolution 收到选择参数 position：${position} selectParam:$it"
            )
            // sendSettingStart runs before the setter call, so the start signal always precedes
            // the resolution request.
            sendSettingStart()
            // Two empty strings are passed as the first arguments. This is the only setter in this
            // set whose result handler is also given the full settingItemList.
            setResolutionProxy(
                "",
                "",
                preferenceItem,
                it,
                onResolutionResult(
                    this@setResolution,
                    it,
                    settingItemList,
                    position,
                    settingTypeAdapter
                )
            )
        }
    }
}

fun BaseCameraSettingViewModel.formatSDCardAction(
    curValue: String,
    context: Context,
    supportFragmentManager: FragmentManager
) {
    Log.e(TAG, "formatSDCard: $curValue")
    // Only the exact value "NO_CARD" shows the tip and skips the dialog; any other value, an empty
    // string included, leads to the format confirmation.
    if (curValue == "NO_CARD") {
        supportFragmentManager.showTips(
            context,
            "NO sd card in,Please check first",
        )
    } else {
        // On confirm, Glide loads the format drawable into the dialog's animView and the pulse
        // animation starts before formatSDCard is requested; the completion handler receives that
        // same view and dialog.
        showFormatRemindDialog(
            supportFragmentManager,
            "Formatting the SD card will clear the media files in the camera, think twice",
            "Format",
            "Cancel",
            onClickRight = { animView, dialog ->
                GlideApp.with(context).load(R.drawable.dialog_tips_header_format_sdcard)
                    .into(animView)
                animView.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        com.obtafen.fastui.R.anim.pulse
                    )
                )
                formatSDCard(
                    onSdCardFormatted = onSdCardFormatted(
                        animView,
                        context,
                        this@formatSDCardAction,
                        dialog
                    )
                )
            },
        )
    }
}


fun BaseCameraSettingViewModel.setLightFrequency(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>?,
    context: Context,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // The same null rule as for resolution applies: a missing option list throws instead of
    // opening the picker.
    if (supportParams == null) {
        throw RuntimeException("Setting LightFrequency but supportParams is null")
    } else {
        val supports = supportParams
        ParamSelectActivity.open(context, "Light Frequency", supports, curValue)
        collectSelectParam {
            Log.i(
                TAG,
                "LightFrequency 收到选择参数 position：${position} selectParam:$it"
            )
            sendSettingStart()
            // This three-argument call goes to a different setLightFrequency overload, not back
            // into this extension.
            setLightFrequency(
                preferenceItem,
                it,
                onLightFrequencyResult(
                    this@setLightFrequency,
                    it,
                    position,
                    settingTypeAdapter = settingTypeAdapter,
                    preferenceItem
                )
            )
        }
    }
}

fun BaseCameraSettingViewModel.resetFactory(supportFragmentManager: FragmentManager) {
    // On confirm, showLoading runs before setFactoryReset is requested, and the result handler is
    // given the open dialog.
    showResetRemindDialog(
        supportFragmentManager,
        "Reset the device,clear your connection, and remove your camera from your Obtafen account",
        "Reset",
        "Cancel",
        onClickRight = { animView, dialog ->
            showLoading()
            setFactoryReset(onFactoryResetResult(this, dialog))
        },
    )
}


fun BaseCameraSettingViewModel.setTVModeSystem(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>,
    context: Context,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // supportParams is non-null in this signature, so no null check is needed and the list goes
    // straight to the picker.
    ParamSelectActivity.open(context, "TVSystem", supportParams, curValue)
    collectSelectParam {
        Log.i("TAG", "selectParam:$it")
        sendSettingStart()
        // Only the param's value is sent to setTVSystem, while the result handler still receives
        // the whole param and the preferenceItem.
        setTVSystem(
            it.value,
            onTvSystemResult(
                this@setTVModeSystem,
                it,
                position,
                settingTypeAdapter,
                preferenceItem
            )
        )
    }
}


fun BaseCameraSettingViewModel.setAutoPowerOff(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>,
    context: Context,
    settingTypeAdapter: BaseSettingTypeAdapter<*>,
) {
    // Like the TV system picker, this relies on a non-null option list from the caller.
    ParamSelectActivity.open(context, "Power Off", supportParams, curValue)
    collectSelectParam {
        Log.i(
            TAG,
            "setPowerOff 收到选择参数 position：${position} selectParam:$it"
        )
        sendSettingStart()
        // setPowerOff gets the item and the chosen param; its handler uses the position and
        // adapter to update the matching row.
        setPowerOff(
            preferenceItem,
            it,
            onPowerOffResult(
                this@setAutoPowerOff,
                it,
                position,
                settingTypeAdapter,
                preferenceItem
            )
        )
    }
}
