/*
 * Runs a process-wide download queue. It keeps an in-memory list of DownloadTask records, mirrored
 * in DownloadTaskRepository, and a list of running DownloadCallExcutor calls that may never hold
 * more than downloadMaxTask entries. Callers must call initialize and setDownloadMaxTask, which
 * creates the thread pool, before starting any download. After that, start, resume, pause and
 * remove requests change three things together: the repository row, the in-memory task status and
 * the running-call list. Each running call reports back through the DownloadCallbackExcutor
 * overrides, which save progress and state and forward events to DownloaderObservableExcutor. When
 * a call ends by pause, cancel, error or completion, the executor starts the first task still
 * marked Ready (status 1).
 */
package com.obtafen.downloader.excute

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.obtafen.downloader.Logger
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.db.DownloadTaskDataBase
import com.obtafen.downloader.db.DownloadTaskRepository
import com.obtafen.downloader.define.DownloadProgress
import com.obtafen.downloader.define.RemoteFile
import com.obtafen.downloader.observable.DownloaderObservableExcutor
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * desc :    网络下载任务执行者, 负责下载数据的整个生命周期处理
 *
 * 任务状态：1 Ready，2 暂停，3 下载中，4 错误，5 完成，6 已移除
 * 取消类型：1 移除，2 暂停
 */
@SuppressLint("StaticFieldLeak")
object DownloaderExecutor : DownloadCallbackExcutor {

    /**
     * Only the application context is stored, taken in initialize, so the singleton does not hold
     * on to an Activity. Reading this before initialize throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
    /**
     * Created the first time initialize runs; later initialize calls keep the same repository
     * instance.
     */
    private lateinit var taskRepository: DownloadTaskRepository

    //最大下载数
    private var downloadMaxTask = 1

    //当前下载的任务
    private val downloadAllTaskList: MutableList<DownloadTask> = mutableListOf()

    //正在下载的任务
    internal val requestCallRunnableList: MutableList<DownloadCallExcutor> = mutableListOf()

    //任务线程池
    lateinit var taskExecutors: ExecutorService
        /**
         * Only setDownloadMaxTask assigns this. That call must come before release(), which shuts
         * the pool down; reading the property earlier throws because it is lateinit.
         */
        private set

    //切换主线程Handler保障同证
    private val handler = Handler(Looper.getMainLooper())

    //错误异常处理
    fun onError(throwable: Throwable) {
        // Exceptions thrown inside coroutines launched from coroutineScope arrive here through
        // errorHandler. They are logged and then dropped.
        throwable.printStackTrace()
        Log.e(
            "Download",
            "ViewModel onError message:${throwable.message}\nthrowable:$throwable"
        )
    }

    //协程异常捕获
    internal val errorHandler = CoroutineExceptionHandler { _, throwable ->
        onError(throwable)
    }

    //task of job
    internal val job: CompletableJob = SupervisorJob()

    //协程作用域
    private val coroutineScope by lazy { CoroutineScope(Dispatchers.Main + job + errorHandler) }

    //当前任务已经存在缓存文件时是否继续下载：true 任务存在：文件1 任务不存在：文件；false，文件存在时，不在继续下载，文件不存在时继续下载
    var existedDownload = false

    //当前Executor对象模块的标示，通过这个标识和url区分全局唯一下载任务对象
    lateinit var ownerFlag: String

    //是否开启下载调试
    var debugger = false

    //初始化
    fun initialize(context: Context): DownloaderExecutor {
        // The application context outlives any Activity, so it is safe to keep in this
        // object-level field.
        this.appContext = context.applicationContext
        // The flag is reset to the class's simple name on every initialize. A custom flag must
        // therefore be set with setUniqueOwnerFlag after initialize, or it is overwritten.
        ownerFlag = DownloaderExecutor::class.java.simpleName
        //获取下载数据库仓库对象
        if (!::taskRepository.isInitialized) {
            // Guarded by isInitialized, so calling initialize again does not build a second
            // repository.
            taskRepository = DownloadTaskRepository(
                DownloadTaskDataBase.getInstance(context.applicationContext).dao()
            )
        }
        // Both lists are emptied before reloading, so calls tracked from an earlier initialize are
        // forgotten without being cancelled.
        requestCallRunnableList.clear()
        downloadAllTaskList.clear()
        // The reload is posted to the main looper, so it runs after initialize returns. A
        // startDownload that runs before the post can see an empty list and insert a task that is
        // already in the database.
        handler.post {
            downloadAllTaskList.addAll(getDBDownloadAllTaskList())
        }

        // Returns the singleton so the setters can be chained, e.g.
        // initialize(ctx).setDownloadMaxTask(2).setDebugger(true).
        return this
    }

    //设置最大下载任务数
    fun setDownloadMaxTask(count: Int): DownloaderExecutor {
        // The number of cores is the upper bound for parallel downloads.
        val nThreads = Runtime.getRuntime().availableProcessors()
        if (::taskExecutors.isInitialized) taskExecutors.shutdown()
        // A count outside 1..cores falls back to the core count. On an 8-core device, count 3
        // gives a 3-thread pool, while count 0 or 12 gives 8.
        if (count in 1..nThreads) {
            this.downloadMaxTask = count
            // Each call replaces taskExecutors with a new fixed pool whose size equals
            // downloadMaxTask.
            taskExecutors = Executors.newFixedThreadPool(this.downloadMaxTask)
        } else {
            this.downloadMaxTask = nThreads
            taskExecutors = Executors.newFixedThreadPool(this.downloadMaxTask)
        }

        return this
    }

    //是否开启下载调试
    fun setDebugger(isDebug: Boolean): DownloaderExecutor {
        // Only stored here; the shown code never reads it.
        this.debugger = isDebug
        return this
    }

    //模块唯一标识码，用于区分全局文件，形成任务缓存
    fun setUniqueOwnerFlag(filterFlag: String): DownloaderExecutor {
        // This flag is the prefix that getProgress puts before a path to build a resourcePath, so
        // tasks created under another flag are not found by getProgress.
        this.ownerFlag = filterFlag
        return this
    }

    //当前任务已经存在缓存文件时是否继续下载：true 任务存在：文件1 任务不存在：文件；false，文件存在时，不在继续下载，文件不存在时继续下载
    fun setExistedDownload(existDownload: Boolean): DownloaderExecutor {
        // Read by startDownload only for tasks that already exist, when their local file is
        // already on disk.
        this.existedDownload = existDownload
        return this
    }


    fun getContext(): Context {
        // Throws if initialize has not run yet.
        return appContext
    }

    fun getJonDownloadTaskList(): List<DownloadTask> {
        // Drops only completed tasks (status 5), so Ready, paused, downloading and error tasks are
        // all returned.
        return downloadAllTaskList.filter { it.status != 5 }
    }

    /*
    * 启动下载 单个
    * */
    fun startDownloadFromUrl(url: String) {
        // Wraps the single url in a one-element list so it uses the same batch path as the list
        // overload.
        val files: MutableList<RemoteFile> = mutableListOf()
        files.add(RemoteFile(url))
        // Returns at once; the actual work happens later on the IO dispatcher.
        startDownload(files)
    }

    /*
    * 启动下载
    * */
    @Synchronized
    fun startDownload(files: List<RemoteFile>) {
        // @Synchronized only guards the launch itself. The files are then processed one after
        // another inside one IO coroutine, each through the synchronized private startDownload. A
        // RuntimeException thrown for one file goes to errorHandler and skips the files after it.
        coroutineScope.launch(Dispatchers.IO) {
            files.forEach {
                // Resolves to the private RemoteFile overload, not to this list overload.
                startDownload(it)
            }
        }
    }

    /*
* 启动下载 多个
* */
    fun startDownloadFromUrl(list: List<String>) {
        // Each string becomes a RemoteFile; order is kept, so downloads are queued in list order.
        val files: MutableList<RemoteFile> = mutableListOf()
        list.forEach {
            files.add(RemoteFile(it))
        }
        startDownload(files)
    }

    /**
     * 根据任务获取真实下载路径，需要剥离
     * @param downloadTask DownloadTask
     * @receiver String
     */
    fun getRealDownloadPath(downloadTask: DownloadTask): String {
        // A resourcePath has the form ownerFlag + "*#@" + path, as getProgress builds it, and
        // index 1 is the part after the first separator. For "DownloaderExecutor*#@/data/a.zip"
        // this returns "/data/a.zip". A path with no separator throws IndexOutOfBoundsException.
        return downloadTask.resourcePath.split("*#@")[1]
    }

    /**
     * 将下载任务加入请求列表，开始执行
     * @param downloadCallExecutor DownloadCallExcutor
     */
    private fun addDownLoadCallExecutor(downloadCallExecutor: DownloadCallExcutor) {
        // Two running calls for the same resourcePath are never allowed; a duplicate throws before
        // it is added.
        if (requestCallRunnableList.firstOrNull { it.task.resourcePath == downloadCallExecutor.task.resourcePath } != null) {
            throw RuntimeException("requestCallRunnableList have exist same download task call executor ! downloadCallExecutor=${downloadCallExecutor} |requestCallRunnableList=${requestCallRunnableList}")
        }
        // The call is added first and the cap is checked afterwards, so a call that exceeds
        // downloadMaxTask is already in the list when checkExecutorPoolSafe throws.
        requestCallRunnableList.add(downloadCallExecutor)
        checkExecutorPoolSafe()
    }

    /**
     * 从当前任务列表中获取某个下载任务
     * @param path String
     * @return DownloadTask?
     */
    private fun getDownloadTask(path: String): DownloadTask? {
        // Matches on the full resourcePath. Callers that pass a bare path without the ownerFlag
        // prefix get null.
        return downloadAllTaskList.firstOrNull {
            it.resourcePath == path
        }
    }

    /**
     * 当前正在执行的下载run
     * @return Int
     */
    private fun getDownloadingRunnableCallSize(): Int {
        // Counts running calls only; queued Ready tasks live in downloadAllTaskList and are not
        // counted.
        return requestCallRunnableList.size
    }

    fun getTasks(): List<DownloadTask> {
        // Reads the repository directly, so the result can include rows that have not yet been
        // loaded into downloadAllTaskList.
        return getDBDownloadAllTaskList()
    }

    /*
    * 通知准备下载
    * */
    private fun notifyTaskReadyToDownload(readyDownloadTask: DownloadTask) {
        // The event goes out before the caller decides whether the task starts now or waits in the
        // queue.
        DownloaderObservableExcutor.dispatchReadyEvent(readyDownloadTask)
        Logger.print("notifyTaskReadyToDownload通知${readyDownloadTask.resourcePath}已经Ready状态进入下载排队中")
    }

    /*
    * 通知暂停下载
    * */
    private fun notifyTaskPaused(pausedDownloadTask: DownloadTask) {
        // Only notifies; callers have already updated the database row and the in-memory status.
        DownloaderObservableExcutor.dispatchPausedEvent(pausedDownloadTask)
        Logger.print("notifyTaskPaused通知${pausedDownloadTask.resourcePath}已经暂停下载")
    }

    /*
* 通知移除下载
* */
    private fun notifyTaskRemove(removedDownloadTask: DownloadTask) {
        // Called after the task has left downloadAllTaskList and its status is 6.
        DownloaderObservableExcutor.dispatchRemovedTaskEvent(removedDownloadTask)
        Logger.print("notifyTaskRemove通知${removedDownloadTask.resourcePath}已经移除<取消>下载")
    }

    /*
    * 获取下载集合数据库中，总得数量
    * */
    fun getTotalTaskSize(): Flow<Int> {
        // A Flow from the repository, so collectors get fresh counts whenever the repository
        // emits.
        return taskRepository.getSize()
    }

    /*
    * 获取下载但未下载完成的数量
    * */
    fun getUnCompleteTaskSize(): Flow<Int> {
        // Delegates to the repository's count of unfinished rows.
        return taskRepository.getUnDownloadCompleteSize()
    }

    /*
    * 获取下载未下载完成的集合
    * */
    fun getNotDownloadCompleteTasks(): List<DownloadTask> {
        // Returns the repository's list as it is, not the in-memory task objects.
        return taskRepository.notDownloadCompleteTasks
    }

    /**
     * 实时获取下载中任务的下载数据回调
     * @param rate Long
     * @return Flow<DownloadProgress>
     */
    fun getProgressFlow(rate: Long = 1000L): Flow<DownloadProgress> = flow {
        // The loop runs only while some call is running. Collecting when nothing is running
        // completes at once with no emissions, and the flow ends after the last call leaves the
        // list.
        while (requestCallRunnableList.isNotEmpty()) {
            // toList takes a snapshot, because callbacks on other threads can remove calls from
            // the live list while this loop iterates.
            requestCallRunnableList.toList().forEach {
                emit(it.progress)
            }
            delay(rate)
        }
    }

    /*
    * 判断文件是否已经加入到下载中了
    * */
    fun checkFileIsJoinDownload(fileName: String): Boolean {
        // Shortcut for an empty list; the check below would return false anyway.
        if (downloadAllTaskList.isEmpty()) return false

        // Compares by file name rather than resourcePath, so two tasks with the same name under
        // different paths both count as joined.
        return downloadAllTaskList.firstOrNull {
            it.name == fileName
        } != null
    }

    /**
     * 实时获取某个任务的下载数据回调
     * @param downloadPath String
     * @param rate Long
     * @return Flow<DownloadProgress>
     */
    fun getProgressFlow(downloadPath: String, rate: Long = 1000L): Flow<DownloadProgress> = flow {
        // Keeps polling until no running call has this resourcePath, then completes. downloadPath
        // must already carry the ownerFlag prefix, unlike getProgress(String).
        while (true) {
            val task = requestCallRunnableList.firstOrNull {
                it.task.resourcePath == downloadPath
            }
            // Emits only while the call is running; pausing, cancelling, erroring or finishing
            // removes the call, which ends the flow.
            if (task != null) {
                emit(task.progress)
                delay(rate)
            } else {
                break
            }
        }
    }

    /**
     * 获取某个任务的下载数据回调
     * @param downloadPath String
     * @return DownloadProgress?
     */
    fun getProgress(downloadPath: String): DownloadProgress? {
        // Builds the full key from a bare path: with ownerFlag "DownloaderExecutor" and
        // "/data/a.zip" it looks for "DownloaderExecutor*#@/data/a.zip".
        val fullPath = "${ownerFlag}*#@${downloadPath}"
        val task = requestCallRunnableList.firstOrNull {
            it.task.resourcePath == fullPath
        }
        if (task == null) {
            Logger.print("当前下载任务不存在：${downloadPath}")
        }

        // Null when the task is queued, paused, finished or unknown, because only running calls
        // carry progress.
        return task?.progress
    }

    /**
     * 检测当前下载数是否超过总的下载并发数
     */
    private fun checkExecutorPoolSafe() {
        // Strictly greater than the cap, so a list holding exactly downloadMaxTask calls passes.
        if (getDownloadingRunnableCallSize() > downloadMaxTask) {
            throw RuntimeException("正在下载数居然大于最大下载并发数？Fuck")
        }
    }

    //检测线程池状态执行启动下载
    @Synchronized
    private fun startDownload(file: RemoteFile) {

        // The file's path is compared with resourcePath, so RemoteFile.path has to be in the same
        // prefixed form that tasks store.
        var downloadTask = getDownloadTask(file.path)
        if (downloadTask == null) {
            Logger.print("startDownload:${file.path}不在下载缓存数据库中，请设置为Ready状态后添加到数据库缓存，并执行下载处理")
            // A new task always starts as Ready (status 1) and is inserted into the repository
            // before any call is created.
            downloadTask = DownloadTask(file).apply { status = 1 }
            if (!taskRepository.insert(downloadTask)) {
                // Nothing is added to memory when the insert fails, so the database and the list
                // stay in step.
                throw RuntimeException("startDownload:insert 失败：${file.path} $downloadTask")
            }
            // Added to the in-memory list so downloadNextReady can find it later if it has to
            // wait.
            downloadAllTaskList.add(downloadTask)
            Logger.print("startDownload:当前要下载的任务 ${file.path}已经加入到数据库缓存")
            //通知ready
            notifyTaskReadyToDownload(downloadTask)

            // Below the cap the new task starts at once. At the cap it stays Ready in
            // downloadAllTaskList until a running call ends and downloadNextReady picks it up.
            if (requestCallRunnableList.size < downloadMaxTask) {
                downloadTask.status = 3
                addDownLoadCallExecutor(
                    DownloadCallExcutor(
                        downloadTask,
                        this
                    ).execute()
                )
                Logger.print("startDownload:执行下载 ${file.path}，将下载Excutor添加到requestCallRunnableList中，requestCallRunnableList.size == ${requestCallRunnableList.size} |requestCallRunnableList == ${requestCallRunnableList.size}")
            } else if (requestCallRunnableList.size == downloadMaxTask) {
                // This branch only logs; the task was already saved as Ready above, so nothing
                // more is needed to queue it.
                Logger.print("startDownload:执行下载数(requestCallList.size == ${requestCallRunnableList.size}) 如果大于最大下载数(${downloadMaxTask})时，不执行继续下载，通过Ready会next download -> downloadAllTaskList = ${downloadAllTaskList.size}")
            }
            // The local-file check below is skipped for new tasks, because this branch returns
            // first.
            checkExecutorPoolSafe()
            return
        }

        Logger.print("startDownload:${file.path}已经在下载缓存数据库中{下载状态=${downloadTask.status}}")

        // A task already marked downloading (status 3) is left untouched, so calling start twice
        // does not create a second call.
        if (downloadTask.status == 3) {
            Logger.print("startDownload:${file.path}该文件在下载状态,则保持原有下载")
            return
        }

        // The task is known but may have no running call, for example after a pause, an error or a
        // restart.
        val call = requestCallRunnableList.firstOrNull {
            it.task.resourcePath == file.path
        }
        if (call == null) {
            //检测是否文件已经下载存在
            val localPath = file.localPath
            // With existedDownload false, an existing local file ends the request. With true, the
            // download goes ahead; the log says the new copy gets a numbered name such as xxx(1).
            if (File(localPath).exists()) {
                Logger.print("startDownload:localPath=${localPath} 待下载文件已经存在本地")
                //存在时，看模式执行
                if (!existedDownload) {
                    //存在则不继续下载
                    Logger.print("startDownload,策略为existedDownload=${existedDownload} 存在则不继续下载,退出当前逻辑")
                    return
                } else {
                    //存在时继续下载
                    Logger.print("startDownload,策略为existedDownload=${existedDownload} 存在时继续下载，下载存储时，该文件名为xxx(1),xxx(2)")
                }
            }

            Logger.print("startDownload:下载文件{${file.path}}不在下载线程池中，请添加到下载线程池队列")

            // At the cap the task is marked Ready only in memory; its database state is left as it
            // was. It will start when downloadNextReady reaches it.
            if (requestCallRunnableList.size == downloadMaxTask) {
                Logger.print("startDownload:执行下载数(requestCallList.size == ${requestCallRunnableList.size})如果等于最大下载数(${downloadMaxTask})时，不执行继续下载，通过Ready会next download --> downloadAllTaskList = $downloadAllTaskList")
                downloadTask.status = 1
                notifyTaskReadyToDownload(downloadTask)
            } else {
                //add to queue request call from task
                checkExecutorPoolSafe()
                // Below the cap a call is created, started with execute() and tracked right away.
                downloadTask.status = 3
                addDownLoadCallExecutor(
                    DownloadCallExcutor(
                        downloadTask,
                        DownloaderExecutor
                    ).execute()
                )
                Logger.print("startDownload:执行下载 ${file.path}，将下载Excutor添加到requestCallRunnableList中，requestCallRunnableList.size == ${requestCallRunnableList.size} |requestCallRunnableList == $requestCallRunnableList")
            }
            // Both branches above are finished handling the request, so the method stops here.
            return
        } else {
            // A call already exists for this path, so its current state is kept.
            Logger.print("startDownload:下载文件{${file.path}}已经在下载线程池中执行，保持其当前下载状态")
        }
    }

    /*
    * 更新为Ready准备下载
    * */
    private fun readyToDownload(path: String): DownloadTask {
        Logger.print("更新数据库下载状态为Ready...")
        //更新数据库
        val isUpdate = taskRepository.updateState(path, 1)
        Logger.print("更新数据库下载状态为Ready -> isUpdate = $isUpdate")

        if (isUpdate) {
            //获取等待下载的任务
            val readyTask: DownloadTask = getDownloadTask(path)
                ?: throw RuntimeException("数据库下载列表中未找到要Ready下载的任务")
            //更新当前下载列表的状态
            readyTask.status = 1
            //通知准备下载
            notifyTaskReadyToDownload(readyTask)
            return readyTask
        } else {
            throw RuntimeException("数据库中未找到下载缓存单元")
        }
    }

    /**
     * 恢复下载
     * @param path String
     */
    @Synchronized
    fun resumeDownload(path: String) {

        // Throws if more calls are running than allowed, so below this point the running count is
        // at most downloadMaxTask.
        checkExecutorPoolSafe()

        val downloadRunnableSize = getDownloadingRunnableCallSize()
        Logger.print("resumeDownload 查询当前下载Runnable数downloadRunnableSize=$downloadRunnableSize | downloadMaxTask = $downloadMaxTask| 执行resumeDownload恢复下载：$path")

        // Because of the check above, reaching this branch means the running count equals the cap.
        // With a cap of 2 and 2 running, the task is only marked Ready and waits; with 1 running,
        // it is marked Ready and started below.
        if (downloadRunnableSize >= downloadMaxTask && downloadRunnableSize != 0) {
            if (downloadRunnableSize == downloadMaxTask) {
                //更新为Ready
                readyToDownload(path)
            }
            return
        }

        //更新为Ready
        val readyTask: DownloadTask = readyToDownload(path)
        //开始下载
        readyTask.status = 3
        addDownLoadCallExecutor(
            DownloadCallExcutor(
                readyTask,
                DownloaderExecutor
            ).execute()
        )
        // readyToDownload throws for unknown paths, so this line runs only for a task present in
        // both the database and memory.
        Logger.print("resumeDownload 开始恢复下载")
    }

    /**
     * 恢复所有未完成下载
     * 根据下载最大数执行下载
     */
    @Synchronized
    fun resumeAllDownload() {
        // A pool already over the cap stops the whole resume before any task is touched.
        checkExecutorPoolSafe()

        Logger.print("resumeAllDownload 获取下载列表，确保downloadTaskList刷新(size == ${downloadAllTaskList.size}) == $downloadAllTaskList")

        // The list is only read during iteration; statuses change, but no entries are added or
        // removed.
        val iterator = downloadAllTaskList.iterator()

        // The number of free slots. With a cap of 3 and 1 running, the first two eligible tasks
        // start and the rest are only marked Ready.
        var last = downloadMaxTask - requestCallRunnableList.size

        while (iterator.hasNext()) {
            val task = iterator.next()
            // Completed tasks and tasks already downloading are skipped; paused, error and Ready
            // tasks are resumed.
            if (task.status == 5
                || task.status == 3
            ) {
                continue
            }

            val isContains = requestCallRunnableList.firstOrNull {
                it.task.resourcePath == task.resourcePath
            }
            // The task already has a running call even though its status is not 3, so a second
            // call is not created.
            if (isContains != null) {
                Logger.print("resumeAllDownload 该Task path(${isContains.task.resourcePath}) 已经在Executor中在执行下载")
                continue
            }
            //更新为Ready
            val readyTask: DownloadTask = readyToDownload(task.resourcePath)
            // Every eligible task becomes Ready in the database, but only as many as there are
            // free slots get a call now.
            if (last > 0) {
                last--
                //开始下载
                readyTask.status = 3
                addDownLoadCallExecutor(
                    DownloadCallExcutor(
                        readyTask,
                        DownloaderExecutor
                    ).execute()
                )
            }
        }
    }

    /**
     * 暂停下载：要么暂停队列中的，要么切线程停止
     * @param path String 本地路径
     */
    @Synchronized
    fun pause(path: String) {
        // path must be the full resourcePath, because getDownloadTask below uses equality and
        // throws when nothing matches.
        Logger.print("执行pause暂停下载：$path")
        //更新数据库
        taskRepository.updateState(path, 2)
        //更新当前下载列表的状态
        val pausedTask = getDownloadTask(path)
            ?: throw RuntimeException("pausedTask not found")
        // The status is set before the call is cancelled, so observers reading the list already
        // see the task as paused.
        pausedTask.status = 2

        // Uses equality, so only the running call whose resourcePath is path is matched.
        val call = requestCallRunnableList.firstOrNull { it.task.resourcePath == path }

        if (call != null) {
            // Cancel type 2 means pause. The call is removed here, and onDownloadPause also looks
            // it up and removes it if it is still present.
            call.cancel(2)
            requestCallRunnableList.remove(call)
        } else {
            //通知暂停下载
            notifyTaskPaused(pausedTask)

            // No running call matched, so the task was only queued. The pause is announced
            // directly and the next Ready task is offered a start, if a slot is free.
            Logger.print("主动执行pause{path=$path}暂停下载后，将执行Ready的任务")
            downloadNextReady()
        }
    }

    /**
     * 暂停所有的下载
     */
    @Synchronized
    fun pauseAll() {
        // Every unfinished task, including Ready, error and downloading ones, is marked paused in
        // both memory and the database.
        for (task in downloadAllTaskList) {
            if (task.status == 5) continue
            task.status = 2
            //更新数据库
            taskRepository.updateState(task.resourcePath, 2)
            //通知暂停下载
            notifyTaskPaused(task)
        }

        // Each running call gets the pause cancel type. The list is cleared right after, so later
        // onDownloadPause callbacks find nothing to remove.
        for (call in requestCallRunnableList) {
            call.cancel(2)
        }
        requestCallRunnableList.clear()

        // No next Ready task is started here, because every task has just been paused.
        Logger.print("执行pauseAll暂停所有下载")
    }

    /**
     * 移除任务下载 |数据库、内存、线程池队列
     * @param path String 本地路径
     */
    @Synchronized
    fun removeDownload(path: String) {
        //1:更新数据库
        taskRepository.remove(path)

        //2：移除当前下载列表的状态
        val removeTask = getDownloadTask(path)
        // Remove from memory only when the task is known; the database removal above has already
        // happened either way.
        if (removeTask != null) {
            downloadAllTaskList.remove(removeTask)
            removeTask.status = 6
            //通知移除
            notifyTaskRemove(removeTask)
        }
        //取消并移除线程池队列中的下载
        val call = requestCallRunnableList.firstOrNull { it.task.resourcePath == path }
        // Cancel type 1 means remove; the call then leaves the running list so its slot is free.
        if (call != null) {
            call.cancel(1)
            requestCallRunnableList.remove(call)
        }
    }

    /**
     * 批量删除下载
     * @param deleteDownloadingList List<String> 必须把当前需要删除的列表，筛选出下载中的
     */
    fun batchRemoveDownloadByFileNames(deleteDownloadingList: List<String>) {

        // First pass: every named task is set to paused (status 2) in memory before any call is
        // cancelled, so the second pass works on tasks that are no longer marked downloading.
        deleteDownloadingList.forEach { fileName ->
            downloadAllTaskList.firstOrNull {
                it.name == fileName
            }?.also {
                it.status = 2
            }
        }
        //2：将要移除的下载中的任务删除
        for (fileName in deleteDownloadingList) {
            // Names with no matching task are skipped without an error.
            val task = downloadAllTaskList.firstOrNull {
                it.name == fileName
            } ?: continue

            val removeCall = requestCallRunnableList.firstOrNull {
                it.task.resourcePath == task.resourcePath
            }
            // For a running task, the call is cancelled with the remove type, then dropped from
            // the running list, then its repository row is removed. Any step that reports failure
            // throws and stops the batch.
            if (removeCall != null) {
                removeCall.cancel(1)
                val removeTask = requestCallRunnableList.remove(removeCall)
                if (removeTask) {
                    val removed = taskRepository.remove(task.resourcePath)
                    if (!removed) {
                        throw RuntimeException("批量删除下载任务时，移除数据库失败")
                    }
                } else {
                    throw RuntimeException("批量删除下载任务时，移除Call Running Man removedCall失败")
                }
            }
            // Every task that was found leaves the in-memory list whether or not it was running,
            // then gets status 6 and a remove notification.
            val removeDownloadTask = downloadAllTaskList.remove(task)
            if (!removeDownloadTask) {
                throw RuntimeException("批量删除下载任务时，移除deleteDownloadingTask失败")
            }
            task.status = 6
            //通知移除
            notifyTaskRemove(task)
        }
        Logger.print("批量删除下载任务结束")
    }

    /**
     * 根据文件名移除下载完的或者下载中的
     * @param name String
     */
    @Synchronized
    fun removeDownloadByFileName(name: String) {
        // Looks up by name, so only the first task with this file name is removed.
        downloadAllTaskList.firstOrNull {
            it.name == name
        }?.let {
            // The resourcePath found by name then drives the same database, memory and call
            // removal that removeDownload does.
            val path = it.resourcePath
            //1:更新数据库
            taskRepository.remove(path)

            //2：移除当前下载列表的状态
            val task = getDownloadTask(path)
            // A second lookup by path; it finds the same task unless another task shares that
            // resourcePath.
            if (task != null) {
                downloadAllTaskList.remove(task)
                task.status = 6
                //通知移除
                notifyTaskRemove(task)
            }

            //取消并移除线程池队列中的下载
            val call = requestCallRunnableList.firstOrNull { it.task.resourcePath == path }
            // The running call is cancelled with the remove type and freed; the result is only
            // logged, not checked.
            if (call != null) {
                call.cancel(1)
                val removed = requestCallRunnableList.remove(call)
                Logger.print("removeDownloadByFileName removed = $removed")
            }
        }
    }

    /**
     * 移除所有的下载，包括下载中和下载完成的
     */
    @Synchronized
    fun removeAllDownload() {
        // The work is posted to the main thread, so it runs after this method returns.
        // The posted block takes the same lock as the synchronized methods.
        handler.post {
            synchronized(this) {
            //移除所有
            val removeJobs =
                downloadAllTaskList.filter { it.status != 5 }
                    .toList()

            // Only unfinished tasks get a remove notification; completed ones are dropped silently
            // by the clear below.
            removeJobs.forEach {
                getDownloadTask(it.resourcePath)?.let { removeTask ->
                    downloadAllTaskList.remove(removeTask)
                    removeTask.status = 6
                    //通知移除
                    notifyTaskRemove(removeTask)
                }
            }

            // Completed tasks are cleared from memory too, and the repository is emptied below, so
            // nothing survives.
            downloadAllTaskList.clear()

            // Every running call is cancelled with the remove type before the list is emptied.
            for (call in requestCallRunnableList) {
                call.cancel(1)
            }
            requestCallRunnableList.clear()
            taskRepository.clear()
            }
        }
    }

    /**
     * 是否包含当前下载任务，之前存在的或者当前下载的
     * @param path String
     * @return Boolean
     */
    @Synchronized
    fun contains(path: String): Boolean {
        // Covers every task in memory in any status, not just running ones. path must be the full
        // resourcePath.
        val has = getDownloadTask(path)

        return has != null
    }

    /**
     * pauseAll runs first so each unfinished task is saved as paused. The lists are then emptied
     * and the pool is shut down, which throws if setDownloadMaxTask was never called.
     */
    fun release() {
        pauseAll()
        downloadAllTaskList.clear()
        requestCallRunnableList.clear()
        taskExecutors.shutdown()
    }

    /**
     * Returns the first Ready task in list order: rows loaded at initialize come first, then tasks
     * appended by startDownload.
     */
    @Synchronized
    private fun getNexReadyTask(): DownloadTask? {
        return downloadAllTaskList.firstOrNull {
            it.status == 1
        }
    }

    /**
     * True while at least one call is running; queued Ready tasks do not count.
     */
    @Synchronized
    fun isDownloading(): Boolean {
        return requestCallRunnableList.size > 0
    }

    //
    //回调处理
    //---------------------------------------------------------------------------------------------------
    //
    //---------------------------------------------------------------------------------------------------
    //

    @Synchronized
    fun updateSize(path: String, totalSizeLength: Long) {
        //更新数据库

        taskRepository.updateSize(path, totalSizeLength)
        //格式化文件大小
        val fileSize = Formatter.formatFileSize(appContext, totalSizeLength)
        // The repository keeps both the byte count and a human-readable string made by Formatter,
        // for example 1048576 becomes about "1.0 MB" or "1.05 MB" depending on the Android
        // version.
        taskRepository.updateSize(path, fileSize)

        //更新当前的下载队列中的数据库实体
        getDownloadTask(path)?.let {
            // The matching in-memory task is updated the same way, so the list and the database
            // agree.
            it.size = totalSizeLength
            it.fileSize = fileSize
        }
    }

    /**
     * 获取数据库内存储的数据
     * @return List<DownloadTask>
     */
    fun getDBDownloadAllTaskList(): List<DownloadTask> {
        // Copies the repository result into a new list, so callers such as initialize's addAll get
        // their own list.
        return taskRepository.getDownloadAllTasks().toMutableList()
    }

    /**
     * The call found the file already present. Its size is recorded first, because
     * onDownloadComplete throws when the task size is not positive.
     */
    override fun onDownloadFileExisted(
        path: String,
        totalSizeLength: Long,
        call: DownloadCallExcutor
    ) {
        updateSize(path, totalSizeLength)
        // Handled as a normal completion, which frees the slot and starts the next Ready task.
        onDownloadComplete(call)
    }

    /**
     * Only the database row becomes Ready; the in-memory status is not changed here.
     */
    override fun onReadyDownload(call: DownloadCallExcutor) {
        taskRepository.updateState(call.task.resourcePath, 1)

        // Unlike notifyTaskReadyToDownload, this sends the call rather than the task.
        DownloaderObservableExcutor.dispatchReadyEvent(call)
    }

    /**
     * getRealDownloadPath runs first and throws if resourcePath lacks the separator.
     */
    override fun onStartDownload(call: DownloadCallExcutor) {
        val realPath = getRealDownloadPath(call.task)
        Logger.print("开始请求下载回调：$realPath")
        // Only the database is set to downloading here; the in-memory status becomes 3 at the
        // first progress callback.
        taskRepository.updateState(call.task.resourcePath, 3)

        DownloaderObservableExcutor.dispatchStartEvent(call)
    }

    /**
     * The reported content length is stored the same way as the size from onDownloadFileExisted.
     */
    override fun onCallFileLength(path: String, fileLength: Long) {
        updateSize(path, fileLength)
    }

    /**
     * Synchronized, so progress ticks from parallel calls cannot interleave with queue changes
     * made by other synchronized methods.
     */
    @Synchronized
    override fun onDownloadingProgress(
        progress: Int,
        receiveLength: Long,
        call: DownloadCallExcutor
    ) {
        // Each tick writes state, percent, raw bytes and formatted bytes to the repository, then
        // mirrors them on the in-memory task.
        val path = call.task.resourcePath
        taskRepository.updateState(path, 3)
        taskRepository.updateProgress(path, progress)
        taskRepository.updateReceiveLength(path, receiveLength)
        //格式化大小
        val formatSize = Formatter.formatFileSize(appContext, receiveLength)
        //更新大小
        taskRepository.updateReceiveSize(path, formatSize)
        //更新当前下载列表中的任务
        getDownloadTask(path)?.let {
            it.receiveLength = receiveLength
            it.receiveSize = formatSize
            it.progress = progress
            it.status = 3
        }

        // Observers are told only after both the repository and memory hold the new values.
        DownloaderObservableExcutor.dispatchDownloadingEvent(call)
    }

    /**
     * The speed string goes straight to observers; nothing is stored.
     */
    override fun onDownloadingSpeed(
        remotePath: String,
        downloadSpeed: String,
        call: DownloadCallExcutor
    ) {
        DownloaderObservableExcutor.dispatchDownloadingSpeedEvent(
            remotePath,
            downloadSpeed,
            call
        )
    }

    /**
     * 准备下下一个任务
     */
    private fun downloadNextReady() {
        // Callers invoke this right after a call has left requestCallRunnableList; a start made in
        // between may already have taken the freed slot, and then nothing more starts.
        if (requestCallRunnableList.size >= downloadMaxTask) return
        Logger.print("downloadNextReady start")
        val readyNex = getNexReadyTask()

        if (readyNex != null) {
            // Set to downloading before the call starts, so getNexReadyTask cannot pick the same
            // task again.
            readyNex.status = 3
            addDownLoadCallExecutor(
                DownloadCallExcutor(
                    readyNex,
                    this
                ).execute()
            )
            Logger.print("downloadNextReady execute downloadTask=${readyNex} |  requestCallRunnableList = ${readyNex}")
        } else {
            // No task is Ready, so the freed slot stays empty until a new start or resume.
            Logger.print("downloadNextReady not found nex ready task")
        }
    }

    @Synchronized
    override fun onDownloadCancel(call: DownloadCallExcutor) {
        // Called once a call has finished cancelling. Its slot is freed first, then the task
        // leaves memory and the database.
        Logger.print("下载取消回调：${DownloaderExecutor.getRealDownloadPath(call.task)}")
        val removeTask =
            DownloaderExecutor.requestCallRunnableList.firstOrNull { it.task.resourcePath == call.task.resourcePath }
        if (removeTask != null) {
            DownloaderExecutor.requestCallRunnableList.remove(removeTask)
        }
        // The labelled run block lets return@outFor leave forEach after the first match, so
        // iteration does not continue over a list that has just been changed.
        run outFor@{
            downloadAllTaskList.forEach { task ->
                if (task.resourcePath == call.progress.path) {
                    downloadAllTaskList.remove(task)

                    taskRepository.remove(call.progress.path)

                    return@outFor
                }
            }
        }

        // Removes the call's own task object as well; this does nothing if the loop above already
        // removed it.
        downloadAllTaskList.remove(call.task)
        DownloaderObservableExcutor.dispatchCancelEvent(call)
        Logger.print("下载取消回调，将执行Ready的任务")
        // The freed slot goes to the first task still marked Ready.
        downloadNextReady()
    }

    /**
     * Called once a paused call has stopped. pause and pauseAll may already have removed it, so
     * the null check avoids a double removal.
     */
    @Synchronized
    override fun onDownloadPause(call: DownloadCallExcutor) {
        Logger.print("已下载暂停回调：${DownloaderExecutor.getRealDownloadPath(call.task)}")
        val removeTask =
            DownloaderExecutor.requestCallRunnableList.firstOrNull { it.task.resourcePath == call.task.resourcePath }
        if (removeTask != null) {
            DownloaderExecutor.requestCallRunnableList.remove(removeTask)
        }
        //更改当前任务的状态为暂停
        taskRepository.updateState(call.progress.path, 2)

        // The database and memory are both set to paused before observers hear about it.
        getDownloadTask(call.task.resourcePath)?.let {
            it.status = 2
        }
        //通知暂停下载
        notifyTaskPaused(call.task)

        Logger.print("下载暂停回调，将执行Ready的任务")
        // The paused task now has status 2, so downloadNextReady will not pick it and chooses
        // another Ready task.
        downloadNextReady()
    }

    /**
     * The error is saved as status 4 in both the repository and memory, so resumeAllDownload will
     * retry the task later.
     */
    @Synchronized
    override fun onDownloadError(call: DownloadCallExcutor, exception: Exception?) {
        Logger.print("${"下载异常回调："}${DownloaderExecutor.getRealDownloadPath(call.task)} \nError:${exception?.toString()}")

        //存储状态为Error
        taskRepository.updateState(call.task.resourcePath, 4)

        getDownloadTask(call.task.resourcePath)?.let {
            it.status = 4
        }
        //移除当前的下载任务
        val removeOne =
            requestCallRunnableList.firstOrNull { it.task.resourcePath == call.task.resourcePath }
                ?: throw RuntimeException("下载错误,但在requestCallRunnableList中没找到对应file")
        // The call is matched by resourcePath. It throws if the call has already
        // left the running list.
        if (!requestCallRunnableList.remove(removeOne)) {
            throw RuntimeException("下载错误,但在requestCallRunnableList中删除call失败")
        }

        Logger.print("下载错误回调")
        DownloaderObservableExcutor.dispatchErrorEvent(call, exception)
        Logger.print("继续检测Ready排队的任务进行下载")
        // A failed download frees its slot for the next Ready task, just as a completion does.
        downloadNextReady()
    }

    var downloadedCompleteNewest: MutableLiveData<List<DownloadTask>> = MutableLiveData()

    /**
     * Frees the slot if the call is still tracked; removed stays false when something else already
     * took it out.
     */
    @Synchronized
    override fun onDownloadComplete(call: DownloadCallExcutor) {
        Logger.print("下载完成回调onDownloadComplete：${getRealDownloadPath(call.task)}")

        val query = requestCallRunnableList.firstOrNull { it.task.resourcePath == call.task.resourcePath }
        val removed: Boolean = if (query != null) {
            requestCallRunnableList.remove(query)
        } else {
            false
        }
        Logger.print("下载完成回调onDownloadComplete->requestCallRunnableList remove task remove=$removed")
        taskRepository.updateState(call.task.resourcePath, 5)
        //update file receive size
        val totalSize = call.task.size
        // A completed task must have a positive size, set earlier by onCallFileLength or
        // onDownloadFileExisted; otherwise this throws before the status is saved in memory.
        if (totalSize == 0L || totalSize <= 0) {
            throw RuntimeException("下载完成回调onDownloadComplete 但call.task.size = 0")
        }
        // The received size is saved as the formatted total, so a finished task shows its full
        // size even if the last progress tick was lower.
        val receiveSize = Formatter.formatFileSize(appContext, totalSize)
        taskRepository.updateReceiveSize(call.task.resourcePath, receiveSize)

        // Only the in-memory task changes here, because the database row was set to 5 above.
        getDownloadTask(call.task.resourcePath)?.let {
            it.status = 5
        }
        //通知下载完成
        DownloaderObservableExcutor.dispatchCompleteEvent(
            appContext,
            call
        )
        Logger.print("下载完成回调onDownloadComplete->检测Next继续下载")

        // Completion is announced before the next Ready task is started, so observers see the
        // events in that order.
        downloadNextReady()
    }
}
