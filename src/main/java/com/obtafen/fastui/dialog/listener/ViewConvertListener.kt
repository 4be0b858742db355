/*
 * Called once a SuperDialog's layout is inflated, to find and fill its views.
 */
package com.obtafen.fastui.dialog.listener

import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.dialog.ViewHolder

interface ViewConvertListener {
    fun convertView(holder: ViewHolder, dialog: SuperDialog)
}
