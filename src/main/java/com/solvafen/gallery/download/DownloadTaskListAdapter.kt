/*
 * Backs the download list with a RecyclerView adapter over a list of DownloadTask objects it does
 * not copy. A full bind draws the cover, name, sizes, progress, action icon and speed. Later
 * changes mutate the task in place and call notifyItemChanged with a "state" or "progress"
 * payload, which the payload overload routes to a ViewHolder method that redraws only those parts.
 * Rows are found by a linear scan over resource path or file name, and the first match wins. Each
 * row's action button gets a TaskActionHandler holding the callback, the task and the holder.
 */
package com.solvafen.gallery.download

import android.text.format.Formatter
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solvafen.gallery.CoverLoader
import com.solvafen.gallery.view.DownloadItemView
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.DownloadStatus

class DownloadTaskListAdapter(
    private val tasks: List<DownloadTask>,
    private val callback: ViewActionCallback
) :
    RecyclerView.Adapter<DownloadTaskListAdapter.ViewHolder>() {

    class ViewHolder(private val downloadItemView: DownloadItemView) :
        RecyclerView.ViewHolder(downloadItemView) {

        /**
         * Size strings already stored on the task take priority. When they are null, the raw byte
         * counts (size, receiveLength) are formatted with Android's Formatter instead.
         */
        fun bind(task: DownloadTask, viewActionCallback: ViewActionCallback) {

            val position = this@ViewHolder.absoluteAdapterPosition
            val fileSize = task.size
            val state = task.status
            val fileType = task.type

            CoverLoader.showFileCover(
                itemView.context,
                task.name,
                task.coverUrl,
                downloadItemView.viewImageCover as ImageView
            )

            // 2: 视频文件
            downloadItemView.isVideoItem(fileType == 2)

            downloadItemView.setFileName(task.name)

            task.type
            val size = task.fileSize ?: Formatter.formatFileSize(
                itemView.context,
                fileSize
            )
            downloadItemView.setFileTotalSize(size)

            val receiveSize = task.receiveSize
                ?: Formatter.formatFileSize(itemView.context, task.receiveLength)

            downloadItemView.setReceiveSize(receiveSize)

            val progress = task.progress

            downloadItemView.setProgress(progress)

            // The action icon reflects the task's stored status. The speed text is written only
            // when that status is 3.
            downloadItemView.updateActionIcon(state)

            // 3: 下载中
            if (state == 3) {
                downloadItemView.setSpeed(task.downloadingSpeed)
            }

            // A new handler is created on every bind, so the button acts on the task currently
            // bound to this holder.
            downloadItemView.setActionButtonClickHandler(
                TaskActionHandler(
                    viewActionCallback,
                    task,
                    this@ViewHolder
                )
            )
        }

        /**
         * On status 5 the received-size text is replaced with the total-size string, so a finished
         * row shows equal received and total values. A null fileSize leaves the shown value
         * unchanged.
         */
        fun updateState(downloadTask: DownloadTask, state: Int) {
            downloadItemView.updateActionIcon(state)
            // 5: 下载成功
            if (state == 5) {
                downloadTask.fileSize?.let {
                    downloadItemView.setReceiveSize(it)
                }
            }
        }

        /**
         * Runs for "progress" payloads after the adapter has already written the new values onto
         * the task, so it only reads them. The icon is always set to state 3, matching the status
         * the adapter stores.
         */
        fun updateDownloadingProgress(downloadTask: DownloadTask) {

            val path = downloadTask.resourcePath
            val state = downloadTask.status
            val speed = downloadTask.downloadingSpeed

            val progress = downloadTask.progress

            val totalSize = downloadTask.fileSize
            var receiveSize = downloadTask.receiveSize
                ?: Formatter.formatFileSize(itemView.context, downloadTask.receiveLength)
            downloadItemView.setReceiveSize(receiveSize)

            if (state == 3) {
                downloadItemView.setSpeed(speed)
            }
            downloadItemView.setProgress(progress)
            downloadItemView.updateActionIcon(3)
        }
    }

    fun getTask(position: Int): DownloadTask {
        return tasks[position]
    }

    /**
     * Removes by position and notifies the view. The tasks list must be a MutableList at runtime
     * for the cast to succeed.
     */
    fun remove(position: Int) {
        (tasks as MutableList).removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Does nothing when no task has this path. Otherwise it stores the status on the task and
     * rebinds only the state part through the "state" payload.
     */
    fun updateState(path: String, state: Int) {
        // 通过下载路径查询 position
        val (downloadTask, position) = getDownloadTask(path)

        downloadTask ?: return

        downloadTask.status = state

        notifyItemChanged(position, "state")
    }

    /**
     * Returns the first task whose resourcePath equals path, with its index. It returns (null, -1)
     * when the list is empty or nothing matches. For example, with paths [a, b, c] and path b, the
     * loop stops at index 1 and returns (task b, 1).
     */
    private fun getDownloadTask(path: String): Pair<DownloadTask?, Int> {
        var downloadTask: DownloadTask? = null
        var position = -1
        // 通过下载路径查询 position

        val size = tasks.size
        if (size <= 0) {
            return downloadTask to position
        }

        var index = 0
        while (true) {
            downloadTask = tasks[index]
            if (downloadTask.resourcePath == path) {
                position = index
                break
            }
            index++
            if (index >= size) {
                downloadTask = null
                position = -1
                break
            }
        }

        return downloadTask to position
    }

    /**
     * Works like updateState but looks the task up by file name. If two tasks share a name, only
     * the first one is updated.
     */
    fun updateStateByName(name: String, state: Int) {
        val (downloadTask, position) = getDownloadTaskByName(name)

        downloadTask ?: return

        downloadTask.status = state

        notifyItemChanged(position, "state")
    }

    /**
     * Uses the same scan as getDownloadTask, but compares name instead of resourcePath.
     */
    private fun getDownloadTaskByName(name: String): Pair<DownloadTask?, Int> {
        var downloadTask: DownloadTask? = null
        var position = -1
        // 通过文件名查询 position

        val size = tasks.size
        if (size <= 0) {
            return downloadTask to position
        }

        var index = 0
        while (true) {
            downloadTask = tasks[index]
            if (downloadTask.name == name) {
                position = index
                break
            }
            index++
            if (index >= size) {
                downloadTask = null
                position = -1
                break
            }
        }

        return downloadTask to position
    }

    /**
     * Pausing sets every task whose status is not 5 or 4 to 2, and resuming sets it to 1. The
     * whole list is then rebound without payloads.
     */
    fun pauseChange(pause: Boolean) {
        // 2: 暂停, 1: 等待下载
        val updateStatus = when (pause) {
            true -> {
                2
            }
            else -> {
                1
            }
        }

        tasks.forEach {
            when (it.status) {
                5,
                4 -> { /*不需要更新*/ }
                else -> {
                    it.status = updateStatus
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Copies the reported strings and progress onto the task found by path and forces its status
     * to 3, then sends a "progress" payload. Paths that match no task are ignored.
     */
    fun updateDownloadingProgress(
        path: String,
        @DownloadStatus state: Int,
        downloadingSpeed: String,
        progress: Int,
        receiveSize: String,
        totalSize: String
    ) {
        val (downloadTask, position) = getDownloadTask(path)
        downloadTask ?: return

        downloadTask.status = 3
        downloadTask.receiveSize = receiveSize
        downloadTask.fileSize = totalSize
        downloadTask.downloadingSpeed = downloadingSpeed
        downloadTask.progress = progress

        notifyItemChanged(position, "progress")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val downloadItemView = DownloadItemView(parent.context)
        return ViewHolder(downloadItemView)
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(tasks[position], callback)
    }

    /**
     * Payloads are handled in order, so a row that received both "state" and "progress" before
     * layout gets both partial updates, and unknown payloads are skipped. An empty payload list
     * falls back to the full bind through the superclass.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val downloadTask = tasks[position]
            for (item in payloads) {
                when (item.toString()) {
                    "state" -> {
                        holder.updateState(downloadTask, downloadTask.status)
                    }
                    "progress" -> {
                        holder.updateDownloadingProgress(downloadTask)
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
