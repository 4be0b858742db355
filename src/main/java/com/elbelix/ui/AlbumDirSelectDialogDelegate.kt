package com.elbelix.ui

import android.widget.TextView
import com.elbelix.crosstour.R
import m.mifan.acase.ui.dialog.DefaultAlbumDirSelectDialogDelegate

/**
 * Reuses the default dialog logic with this layout; viewItem1 is the camera entry and viewItem2
 * the local one.
 */
class AlbumDirSelectDialogDelegate : DefaultAlbumDirSelectDialogDelegate() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_ct_album_dir_select
    }

    override fun getCameraTextView(): TextView {
        return view.findViewById(R.id.viewItem1)
    }

    override fun getLocalTextView(): TextView {
        return view.findViewById(R.id.viewItem2)
    }
}
