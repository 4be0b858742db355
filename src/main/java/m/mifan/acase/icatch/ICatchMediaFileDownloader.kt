/*
 * Queues camera-to-phone downloads on one worker thread, fetching each file through the active
 * IcatchCase and reporting start, progress, completion and errors through an optional Event
 * listener. A second polling thread runs while queued or running tasks remain, and once a second
 * reports the growing size of the local file being written. The worker and the poller share the
 * cur* fields for the single file in progress and the mapStatus entries keyed by local save path.
 * The status is 1 when queued, 3 while transferring, -3 after success and -1 after failure. cancel
 * stops pending tasks through a flag and asks the case to abort the running transfer.
 */
package m.mifan.acase.icatch

import com.evsalor.reliant.customer.type.ICatchFile
import m.mifan.acase.core.CameraCompat
import m.mifan.acase.core.Case
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * 通过Icatch SDk 下载媒体文件
 */
class ICatchMediaFileDownloader {
    /**
     * Set by cancel and cleared by add; a queued task checks it only when it starts, so a transfer
     * already running is stopped only by cancelDownload on the case.
     */
    @Volatile
    private var isCancel = false
    /**
     * One thread means downloads run strictly one after another, which is why a single set of cur*
     * fields can describe the file in progress.
     */
    private val threadPool = Executors.newFixedThreadPool(1)
    private var event: Event? = null;
    /**
     * Counts tasks that are queued or running; the polling loop in updateProgress ends when it
     * drops to 0.
     */
    @Volatile
    private var taskCount = 0
    /**
     * True while a polling thread is alive, so that repeated add calls do not start a second one.
     */
    private var updateProgressRunning = false

    /**
     * Keyed by the local save path, not the remote path; entries are created on demand by
     * updateTask and all are dropped by cancel.
     */
    val mapStatus: MutableMap<String, Task> = ConcurrentHashMap()

    /**
     * The four cur* fields are written by the worker thread and read by the polling thread to know
     * which file to measure and what to report.
     */
    private var curUrl: String = ""
    private var curpath: String = ""
    private var curSave: File = File(".")
    private var curSize: Long = 0

    /**
     * Per-file progress record: status is one of the codes set in add, and sofar and total are
     * byte counts.
     */
    class Task {
        var status: Int = 0
        var sofar: Long = 0L
        var total: Long = 0L
        override fun toString(): String {
            return "Task[status=$status]"
        }
    }

    private fun getCase(): IcatchCase? {
        return CameraCompat.getCase() as? IcatchCase;
    }

    fun getEvent(): Event? {
        return event
    }

    fun setEvent(event: Event?) {
        this.event = event
    }

    @Synchronized
    private fun changeTaskCount(delta: Int) {
        taskCount += delta
    }

    /**
     * Creates the entry on first use; only the non-null arguments overwrite fields, so callers can
     * change status, sofar or total independently.
     */
    @Synchronized
    private fun updateTask(
        path: String,
        state: Int? = null,
        sofar: Long? = null,
        total: Long? = null,
    ) {
        var task: Task? = mapStatus[path]
        if (task == null) {
            task = Task()
            mapStatus[path] = task;
        }
        if (state != null) {
            task.status = state
        }
        if (sofar != null)
            task.sofar = sofar
        if (total != null)
            task.total = total

    }

    /**
     * Pending tasks see isCancel when they start and leave after decrementing taskCount; the map
     * and the current-file fields are reset here.
     */
    fun cancel() {
        isCancel = true
        val ic = getCase()
        ic?.cancelDownload()
        mapStatus.clear()
        curUrl = ""
        curpath = ""
        curSize = 0
        curSave = File(".")
    }

    /**
     * Returns false without queuing when no IcatchCase is active. The count is incremented before
     * updateProgress so the new polling loop sees a value above 0 and keeps running.
     */
    fun add(remotePath: String, saveFile: String): Boolean {
        if (getCase() != null) {
            isCancel = false
            updateTask(saveFile, 1)
            changeTaskCount(1)
            updateProgress()

            threadPool.execute(object : Runnable {
                override fun run() {

                    if (isCancel) {
                        changeTaskCount(-1)
                        return
                    }
                    // The case can go away between add and execution, so it is checked again here
                    // and the error is reported with size 0.
                    if (getCase() == null) {
                        getEvent()?.onDownloadErrod(remotePath, 0)
                        changeTaskCount(-1)
                        return
                    }
                    val ic = getCase()
                    // The remote path is resolved to an ICatchFile to learn its size; a null
                    // result is reported as an error without touching the local file.
                    val model: ICatchFile? = ic!!.parseIcatchFileForPath(remotePath)
                    if (model == null) {
                        getEvent()?.onDownloadErrod(remotePath, 0)
                        changeTaskCount(-1)
                    } else {
                        updateTask(saveFile, total = model.fileSize)
                        getEvent()?.onDownloadStart(remotePath, model.fileSize)
                        curUrl = remotePath
                        curpath = saveFile
                        curSave = File(saveFile)
                        curSize = model.fileSize
                        updateTask(saveFile, 3)
                        // A progress of half the file size is reported before the download call,
                        // which returns only when the transfer has finished.
                        getEvent()?.onDownloadProgress(remotePath, model.fileSize, model.fileSize / 2)
                        // On success the full size is reported and the status becomes -3, which
                        // tells the polling thread to stop measuring this path.
                        if (getCase()?.download(remotePath, saveFile) == true) {
                            getEvent()?.onDownloadProgress(curUrl, curSize, model.fileSize)
                            updateTask(curpath, sofar = model.fileSize)
                            updateTask(saveFile, -3)
                            getEvent()?.onDownloadCompleted(
                                remotePath,
                                saveFile,
                                model.fileSize,
                                model.fileSize
                            )
                        } else {
                            // On failure the partly written local file is removed and the status
                            // is set to -1.
                            File(saveFile).delete()
                            updateTask(saveFile, -1)
                            getEvent()?.onDownloadErrod(remotePath, model.fileSize)
                        }
                        curUrl = ""
                        changeTaskCount(-1)
                        // The worker pauses 500 ms after each parsed file before the next queued
                        // task can start.
                        Thread.sleep(500)
                    }
                }
            })

            return true
        }

        return false
    }

    /**
     * Polls once a second while taskCount > 0 and sends the current file size as progress; the
     * flag is cleared when the loop ends, so a later add can start a new poller.
     */
    private fun updateProgress() {
        if (updateProgressRunning)
            return
        updateProgressRunning = true
        thread {
            while (taskCount > 0) {
                val path = curpath
                // The worker has not yet set a current file, so the poller waits instead of
                // measuring.
                if (path.isEmpty()) {
                    Thread.sleep(1000)
                    continue
                }
                val task = mapStatus[path]
                // The worker marked this file as finished; clearing curpath stops further reports
                // for it, and the loop continues without sleeping.
                if (task?.status == -3) {
                    curpath = ""
                    continue
                }
                // The size of the partly written local file serves as bytes so far; File.length
                // gives 0 when the file does not exist yet.
                val p = curSave.length()

                updateTask(path, sofar = p)
                getEvent()?.onDownloadProgress(curUrl, curSize, p)

                Thread.sleep(1000)
            }
            updateProgressRunning = false
        }

    }

    interface Event {
        fun onDownloadProgress(url: String, size: Long, progress: Long)
        fun onDownloadStart(url: String, size: Long)
        fun onDownloadErrod(url: String, size: Long)
        fun onDownloadCompleted(url: String, save: String, size: Long, progress: Long)
    }
}
