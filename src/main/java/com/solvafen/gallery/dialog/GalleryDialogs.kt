/*
 * The album's dialogs: the warning before leaving running downloads, and the file info sheet.
 */
package com.solvafen.gallery.dialog

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.DialogOptions
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder
import com.obtafen.fastui.dialog.listener.ViewConvertListener
import com.solvafen.core.dialog.DialogTheme
import com.solvafen.gallery.R

/**
 * DownloadDialogs shows a centred confirmation built through DialogTheme and runs confirm only
 * from its positive button. FileInfoDialog is created and shown through its companion show, which
 * fills items before showing; when the dialog's view is converted, convertView adds one TextView
 * per item to the viewInfoList container of dialog_file_info, in list order.
 */
object DownloadDialogs {
    /** Leaving stops the downloads: confirm runs when the user agrees. */
    fun tipDownloading(manager: FragmentManager, confirm: () -> Unit) {
        DialogTheme.getThemeConfigAwesomeDialog(manager)
            .setTitle("Downloading")
            .setSubHead("Files are downloading, leaving cancels all downloads")
            .setNoButtonText("Stay").setYesButtonText("Leave")
            .setOnPositive { confirm() }
            .show(DialogGravity.CENTER_CENTER)
    }
}

/** One "label value" line per MenuItem. */
class FileInfoDialog : SuperDialog() {
    /**
     * name is the label and value the text shown after it.
     */
    class MenuItem(val name: String, val value: String)

    /**
     * Filled by show before the dialog is displayed and read when the view is converted.
     */
    private val items = mutableListOf<MenuItem>()

    override fun extendsOptions(): DialogOptions = dialogOptions.apply {
        layoutId = R.layout.dialog_file_info
        convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                val list = holder.getView(R.id.viewInfoList) as LinearLayout
                // Example: MenuItem("Size", "2 MB") shows as "Size: 2 MB"; the lines are added
                // each time convertView runs.
                items.forEach { list.addView(TextView(requireContext()).apply { text = "${it.name}: ${it.value}" }) }
            }
        }
    }

    companion object {
        fun show(manager: FragmentManager, items: List<MenuItem>) = FileInfoDialog().apply {
            // Items are added before showOnWindow, so they are present when the view is converted.
            this.items.addAll(items)
            showOnWindow(manager, DialogGravity.CENTER_CENTER, null)
        }
    }
}
