/*
 * Helpers of the download list: its view model, the row button's handler and callback, and the
 * pieces of the stop/resume/cancel-all menu (item binding, layout manager, back key).
 */
package com.solvafen.gallery.download

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.fastui.dialog.SuperDialog
import com.obtafen.fastui.recyclerview.awesome.SuperAdapter
import com.solvafen.gallery.R
import com.solvafen.gallery.view.DownloadItemView

class CompatDownloadViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseCompatDownloadViewModel(lifecycleOwner, context) {
    override fun pauseDownload(task: DownloadTask) {
        DeviceProxy.pauseDownload(task)
    }

    override fun resumeDownload(task: DownloadTask) {
        DeviceProxy.resumeDownload(task)
    }

    override fun removeTask(task: DownloadTask) {
        DeviceProxy.removeDownload(task)
    }
}

interface ViewActionCallback {
    fun retryDownload(itemView: DownloadItemView, downloadTask: DownloadTask, position: Int)
    fun buttonOnClick(itemView: DownloadItemView, downloadTask: DownloadTask, position: Int)
}

/** A failed task (4) is retried; any other state goes to the pause/resume toggle. */
class TaskActionHandler(
    private val callback: ViewActionCallback,
    private val task: DownloadTask,
    private val holder: DownloadTaskListAdapter.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val itemView = v.parent as DownloadItemView // holder.itemView is the swipe menu layout around the row
        if (task.status == 4) callback.retryDownload(itemView, task, holder.absoluteAdapterPosition)
        else callback.buttonOnClick(itemView, task, holder.absoluteAdapterPosition)
    }
}

/** Binds a menu row and runs its action: 0 cancel all, 1 stop all, 2 resume all; the menu closes. */
class SliderAdapter(private val menu: DownloadActionMenu, private val dialog: SuperDialog) : SuperAdapter.OnViewLoadedListener {
    override fun onViewLoaded(itemView: View, any: Any, position: Int) {
        val item = any as DownloadActionMenu.MenuItem
        val text = itemView.findViewById<TextView>(R.id.viewTextMenu)
        text.text = item.name
        (if (item.enabled) menu.lightTextColor else menu.normalTextColor)?.let { text.setTextColor(ContextCompat.getColor(itemView.context, it)) }
    }

    override fun onViewClicked(itemView: View, any: Any, position: Int) {
        val item = any as DownloadActionMenu.MenuItem
        dialog.dismiss()
        val listener = menu.onMenuItemClickListener ?: return
        listener.onMenuItemClick(position, item)
        when (item.menuType) {
            DownloadActionMenu.MenuType.CANCEL_ALL -> listener.onCancelAll()
            DownloadActionMenu.MenuType.STOP_ALL -> listener.onStopAll()
            DownloadActionMenu.MenuType.RESUME_ALL -> listener.onResumeAll()
        }
    }
}

class MenuLayoutManager(context: Context?) : LinearLayoutManager(context, VERTICAL, false)

/** The back key closes the menu. */
class MenuKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) return false
        dialog.dismiss()
        return true
    }
}
