/*
 * Gives the default album-directory dialog delegate this app's layout, and maps its camera and
 * local text views to the layout's first and second item views.
 */
package com.elbelix.ui

import android.widget.TextView
import com.elbelix.crosstour.R
import m.mifan.acase.ui.dialog.DefaultAlbumDirSelectDialogDelegate

class AlbumDirSelectDialogDelegate : DefaultAlbumDirSelectDialogDelegate() {
    override val layoutId: Int
        get() = R.layout.dialog_ct_album_dir_select

    override val cameraTextView: TextView
        get() = requireView().findViewById(R.id.viewItem1)

    override val localTextView: TextView
        get() = requireView().findViewById(R.id.viewItem2)
}
