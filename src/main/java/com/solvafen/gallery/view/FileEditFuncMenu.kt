/*
 * The bottom menu of edit mode and of the preview: one button per BottomMenuItem (icon and label),
 * each reporting its command when pressed while enabled. The selection decides which buttons are
 * enabled: download when not every file is on the phone, delete when no file is locked; the lock
 * button shows whether every selected file is locked.
 */
package com.solvafen.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.datamodel.BottomMenuItem

class FileEditFuncMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val items = mutableListOf<BottomMenuItem>()
    private var onCommand: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setupMenu(menu: List<BottomMenuItem?>, onCommand: (Int) -> Unit) {
        items.clear()
        items.addAll(menu.filterNotNull())
        this.onCommand = onCommand
        render()
    }

    private fun render() {
        removeAllViews()
        items.forEach { item ->
            addView(TextView(context).apply {
                tag = item.command
                gravity = Gravity.CENTER
                if (item.text != 0) setText(item.text)
                setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0)
                isEnabled = item.enabled
                alpha = if (item.enabled) 1f else 0.4f
                setOnClickListener { if (item.enabled) onCommand?.invoke(item.command) }
            }, LayoutParams(0, -2, 1f))
        }
    }

    private fun update(command: Int, change: BottomMenuItem.() -> Unit) {
        items.filter { it.command == command }.forEach(change)
        render()
    }

    fun updateDownloadMenuStatusBySelected(allDownloaded: Boolean) = update(1) { enabled = !allDownloaded }

    fun updateDeleteMenuStatusBySelected(allLocked: Boolean) = update(2) { enabled = !allLocked }

    fun updateLockMenuStatusBySelected(allLocked: Boolean) =
        update(4) { icon = if (allLocked) AlbumGlobalConfig.menu_ic_lock_on else AlbumGlobalConfig.menu_ic_lock_off }
}
