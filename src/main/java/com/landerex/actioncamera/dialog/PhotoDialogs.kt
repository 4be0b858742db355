/*
 * The preview screen's shooting dialogs: the self-timer countdown (one beep a second, closing at
 * zero), the burst notice, and the sub-mode picker of the camera's current main mode.
 */
package com.landerex.actioncamera.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.landerex.actioncamera.R
import com.landerex.actioncamera.camerapreview.CameraPreViewModel
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.DialogOptions
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder
import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener
import com.obtafen.fastui.dialog.listener.ViewConvertListener
import com.solvafen.core.VoiceTipPlayer

/** Shows text for timeout ms; with countdown > 0 it shows the seconds left instead and beeps each one. */
class PhotoWaitDialog : SuperDialog() {
    internal var text = ""
    internal var countdown = 0
    internal var timeout = 1500L

    override fun extendsOptions(): DialogOptions = dialogOptions.apply {
        layoutId = R.layout.dialog_photo_wait
        isCanClick = false
        isOutCancel = false
        convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                val view = holder.getView<TextView>(R.id.viewWaitText)!!
                view.text = text
                if (countdown <= 0) view.postDelayed({ close() }, timeout)
                else view.post(object : Runnable {
                    override fun run() {
                        if (countdown <= 0) return close()
                        view.text = "$countdown"
                        VoiceTipPlayer.playPhotoTimerVoice(view.context)
                        countdown--
                        view.postDelayed(this, 1000L)
                    }
                })
            }
        }
    }

    private fun close() {
        if (isAdded) dismissAllowingStateLoss()
    }
}

fun showTimerPhotoDialog(activity: Activity, fm: FragmentManager, photoTimer: Int) {
    PhotoWaitDialog().apply { countdown = photoTimer }.showOnWindow(fm, DialogGravity.CENTER_CENTER, null)
}

fun showBurstPhotoDialog(activity: Activity, fm: FragmentManager, burstNumber: Int) {
    VoiceTipPlayer.playPhotoBurstVoice(activity, burstNumber)
    PhotoWaitDialog().apply { text = "Burst x$burstNumber" }.showOnWindow(fm, DialogGravity.CENTER_CENTER, null)
}

/** Lists the sub-modes of one main mode, the current one ticked; a tap picks one
 * and closes. onClose runs when it closes without a pick. */
class SubModeSelectDialog : SuperDialog() {
    internal var subModes: List<Subworkmode> = emptyList()
    internal var color = 0
    internal var textColor = 0
    internal var onPick: (Subworkmode) -> Unit = {}
    internal var onClose: () -> Unit = {}
    private var picked = false

    override fun extendsOptions(): DialogOptions = dialogOptions.apply {
        layoutId = R.layout.dialog_sub_mode_select
        convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                val list = holder.getView<LinearLayout>(R.id.viewSubModeList)!!
                list.setBackgroundColor(ContextCompat.getColor(list.context, color))
                subModes.forEach { sub ->
                    list.addView(TextView(list.context).apply {
                        text = if (sub.selected) "\u2713 ${sub.subworkmode_alias}" else sub.subworkmode_alias
                        setTextColor(ContextCompat.getColor(context, textColor))
                        gravity = Gravity.CENTER
                        setPadding(48, 24, 48, 24)
                        setOnClickListener {
                            picked = true
                            dismissAllowingStateLoss()
                            onPick(sub)
                        }
                    })
                }
            }
        }
        showDismissMap["SubModeSelectDialog"] = DialogShowOrDismissListener().apply { onDialogDismiss { if (!picked) onClose() } }
    }
}

/**
 * Asks the camera for the sub-modes of its current main mode and lets the user pick one; the pick
 * is sent to the camera and selectBack hears whether it took it. windowAnim is a window animation
 * style, 0 for the theme's; color and modelTextColor are colour resources.
 */
fun showSubCameraModeSelectDialog(
    fm: FragmentManager, viewModel: CameraPreViewModel, windowAnim: Int, color: Int, modelTextColor: Int,
    selectBack: (Boolean) -> Unit, dismiss: () -> Unit
) {
    val mainMode = DeviceProxy.getAliveMainWorkmodeValue()
    viewModel.getWorkModeSupportSubModeMenu(mainMode) { list ->
        SubModeSelectDialog().apply {
            subModes = list
            this.color = color
            textColor = modelTextColor
            onClose = dismiss
            onPick = { sub ->
                viewModel.showLoading()
                viewModel.setMainWorkModeSubMode(mainMode, sub) { ok, _ -> selectBack(ok) }
            }
        }.showOnWindow(fm, DialogGravity.CENTER_CENTER, if (windowAnim == 0) null else windowAnim)
    }
}
