/*
 * Confirmations before the camera loses its data: the right button (rightText) calls onClickRight
 * with the dialog's result image and the dialog, which stays open for the caller to close when
 * the camera answers; the left button (leftText) closes it and nothing is sent.
 */
package com.landerex.actioncamera.dialog

import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.obtafen.fastui.dialog.AwesomeDialog
import com.solvafen.core.dialog.DialogTheme

private fun showRemindDialog(
    fm: FragmentManager, title: String, content: String, rightText: String, leftText: String,
    onClickRight: (ImageView, AwesomeDialog) -> Unit
) = DialogTheme.getThemeConfigAwesomeDialog(fm)
    .setTitle(title)
    .setSubHead(content)
    .setYesButtonText(rightText)
    .setNoButtonText(leftText)
    .setOnPositiveShowAnimation { animView, _, dialog -> onClickRight(animView, dialog) }
    .show()

fun showFormatRemindDialog(
    fm: FragmentManager, content: String, rightText: String, leftText: String,
    onClickRight: (ImageView, AwesomeDialog) -> Unit
) = showRemindDialog(fm, "Format SD card", content, rightText, leftText, onClickRight)

fun showResetRemindDialog(
    fm: FragmentManager, content: String, rightText: String, leftText: String,
    onClickRight: (ImageView, AwesomeDialog) -> Unit
) = showRemindDialog(fm, "Factory reset", content, rightText, leftText, onClickRight)
