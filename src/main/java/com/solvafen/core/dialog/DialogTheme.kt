/*
 * Dialogs dressed in the app's colours.
 */
package com.solvafen.core.dialog

import androidx.fragment.app.FragmentManager
import com.obtafen.fastui.R
import com.obtafen.fastui.dialog.AwesomeDialog

object DialogTheme {

    /**
     * An AwesomeDialog with the theme's title, text and button colours; the caller adds texts
     * and actions and shows it.
     */
    fun getThemeConfigAwesomeDialog(manager: FragmentManager): AwesomeDialog =
        AwesomeDialog.build(manager)
            .setHeadAnimateIcon(false)
            .setTitleColor(R.color.fastui_text_primary)
            .setSubHeadTitleColor(R.color.fastui_text_secondary)
            .setYesButtonTextColor(R.color.fastui_card)
            .setYesButtonBackgroundResource(R.drawable.fastui_shape_positive)
            .setNoButtonTextColor(R.color.fastui_text_primary)
            .setNoButtonBackgroundResource(R.drawable.fastui_shape_negative)
}
