/*
 * Asks the user, through a centered themed dialog, to grant file read and write permission for
 * viewing downloaded media, and reports the choice through the callback.
 */
package com.solvafen.gallery.dialog

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.solvafen.core.dialog.DialogTheme
import com.android.utilkit.AppInfoUtil
import com.obtafen.fastui.dialog.DialogGravity

object RWCheck {

    fun showRemindAgreeRWPermForDownloadFile(
        context: Context,
        manager: FragmentManager,
        agree: (Boolean) -> Unit
    ) {
        // The message starts with the app's display name, so it reads as "<app name> applies to
        // view...".
        val msg = StringBuilder().apply {
            append(AppInfoUtil.getAppName(context))
            append(" applies to view the downloaded Media, please grant the application file read and write permissions ")
        }
        DialogTheme.getThemeConfigAwesomeDialog(manager)
            .setTitle("View download album files")
            .setSubHead(msg.toString())
            .setNoButtonText("Denied").setYesButtonText("Agree")
            .setOnPositive { agree(true) }
            .setOnNegative { agree(false) }
            .show(DialogGravity.CENTER_CENTER)
    }
}
