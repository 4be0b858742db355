/*
 * The drop-down under the gallery title that switches between the phone's album (0) and the
 * camera's (1); the album shown is in textColorDark.
 */
package com.solvafen.gallery.menu

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.fastui.dialog.DialogOptions
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder
import com.obtafen.fastui.dialog.listener.ViewConvertListener
import com.solvafen.gallery.R

/**
 * showAlbumMenuSelectDialog fills an AlbumMenuDialog's fields and shows it at the right bottom of
 * anchor. The dialog reads focus and colors only when its layout is converted, so they are set in
 * apply before showOnView.
 */
object AlbumMenu {
    fun showAlbumMenuSelectDialog(
        context: Context, fm: FragmentManager, anchor: View, bgView: View, dim: Boolean, defaultFocus: Int,
        textColorLight: Int, textColorDark: Int, callback: (Int, String) -> Unit
    ) {
        AlbumMenuDialog().apply {
            focus = defaultFocus
            colors = textColorLight to textColorDark
            onSelect = callback
        }.showOnView(fm, anchor, DialogGravity.RIGHT_BOTTOM, null)
    }
}

class AlbumMenuDialog : SuperDialog() {
    var focus = 0
    /**
     * first colours the row not shown, second the row that equals focus.
     */
    var colors = 0 to 0
    var onSelect: ((Int, String) -> Unit)? = null

    override fun extendsOptions(): DialogOptions = dialogOptions.apply {
        layoutId = R.layout.dialog_album_menu
        convertListener = object : ViewConvertListener {
            override fun convertView(holder: ViewHolder, dialog: SuperDialog) {
                // The index is the album number: 0 the phone's, 1 the camera's.
                listOf(R.id.viewItemLocal, R.id.viewItemCamera).forEachIndexed { index, id ->
                    val item = holder.getView(id) as TextView
                    item.setTextColor(ContextCompat.getColor(requireContext(), if (index == focus) colors.second else colors.first))
                    item.setOnClickListener {
                        // The dialog closes before the callback runs.
                        dismiss()
                        // The callback gets the album number and the row's text as shown.
                        onSelect?.invoke(index, item.text.toString())
                    }
                }
            }
        }
    }
}
