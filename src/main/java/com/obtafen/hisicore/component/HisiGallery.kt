/*
 * Implements the Gallery contract for a camera reached over HTTP through HisConnect. It lists the
 * camera's media by first asking for a file count and then for the file list, and turns each entry
 * into a MediaInfo. It deletes files one request at a time. Downloads, pauses, resumes and
 * removals are handed to DownloaderExecutor, and download status events are routed through
 * SupportHttpDownloadStatusDispatchCompatManager. Locking and liking always throw, and a lazily
 * built main-thread coroutine scope watches the download task count, passing its uncaught
 * exceptions to onError.
 */
package com.obtafen.hisicore.component

import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.android.utilkit.DateUtil
import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.SupportHttpDownloadStatusDispatchCompatManager
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.RemoteFile
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.hisicore.core.Hi3559NetStringParser

import java.io.File

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class HisiGallery : Gallery {

    private val TAG = HisiGallery::class.java.simpleName

    /**
     * Sends uncaught exceptions from coroutines in coroutineScope to onError.
     * CoroutineExceptionHandler's companion Key is the element key, so the scope treats this
     * element as its exception handler.
     */
    private val errorHandler = HisiGalleryErrorHandler(CoroutineExceptionHandler, this)
    /**
     * A SupervisorJob keeps one failed child from cancelling the scope or its other children.
     */
    private val job = SupervisorJob()
    /**
     * Built on first use by observerDownloadTaskSizeChange, so no scope exists until then; its
     * coroutines run on the main dispatcher.
     */
    private val coroutineScope by lazy { CoroutineScope(Dispatchers.Main + job + errorHandler) }

    override fun onError(e: Throwable) {
        super.onError(e)
    }

    /**
     * Fetches the whole list in two sequential requests: a count, then every entry up to that
     * count. A non-zero response code, an empty body, a missing or empty count, or an empty parsed
     * list each yield an empty list rather than an error.
     */
    override suspend fun getMediaFiles(
        type: Int,
        page: Int,
        startIndex: Int,
        toIndex: Int
    ): List<MediaInfo> {
        // Throws IllegalStateException if no base URL is available, before any request is sent.
        val baseUrl = checkNotNull(HisConnect.getBaseUrl())
        val url = baseUrl + "getfilecount.cgi"
        Log.i(TAG, "fileCountRequestRouter requestRouter = $url")
        val response = HisConnect.httpProtocol.getAsync(url, HisConnect.convert).await()
        if (response.code != 0) {
            return emptyList()
        }

        val content = response.content
        if (content.isEmpty()) {
            return emptyList()
        }

        val keyValueMapContainer = hashMapOf<String, String>()
        Hi3559NetStringParser.getKeyValueMap(content, keyValueMapContainer)
        if (keyValueMapContainer.isEmpty()) {
            return emptyList()
        }

        // The count text is used verbatim as the end bound of the next request, so it is never
        // checked to be numeric.
        val totalCount = keyValueMapContainer["count"] ?: return emptyList()
        if (totalCount.isEmpty()) {
            return emptyList()
        }
        Log.i(TAG, "文件总数列表 totalCount = $totalCount")

        // The range starts at 1 and ends at the count, so a count of "25" gives a query of
        // -start=1&-end=25.
        val fileInfosRequestRouter = baseUrl + "getfilelistinfoios.cgi?-start=1&-end=$totalCount"
        Log.i(TAG, "fileInfosRequestRouter requestRouter = $fileInfosRequestRouter")
        val fileInfosResponse = HisConnect.httpProtocol.getAsync(fileInfosRequestRouter, HisConnect.convert).await()

        if (fileInfosResponse.code != 0) {
            return emptyList()
        }

        val fileInfosBody = fileInfosResponse.content
        if (fileInfosBody.isEmpty()) {
            return emptyList()
        }

        Log.i(TAG, "海思 fileInfosBody = $fileInfosBody")
        val fileList = Hi3559NetStringParser.parserJsonToArrayBeans(
            fileInfosBody,
            HisiFileInfoBean::class.java
        )

        if (fileList.isEmpty()) {
            return emptyList()
        }

        val resultList = mutableListOf<MediaInfo>()

        // Checked only after both requests succeed, so a missing host throws here instead of
        // returning an empty list.
        val hostIp = HisConnect.getHost() ?: throw RuntimeException("Please connect your device first")

        // An entry is dropped silently when path, create, time or size is missing, when path lacks
        // a slash or a dot, or when time or size is not numeric text.
        fileList.forEach{
            val fullPath = it.path ?: return@forEach
            if (fullPath.isEmpty()) {
                return@forEach
            }

            if (!fullPath.contains("/") || !fullPath.contains(".")) {
                return@forEach
            }

            val createTime = it.create ?: return@forEach
            val durationSecond = it.time ?: return@forEach
            val duration = try {
                durationSecond.toInt()
            } catch (exception: Exception) {
                exception.printStackTrace()
                return@forEach
            }

            val size = it.size ?: return@forEach
            val fileSize = try {
                size.toLong()
            } catch (exception: Exception) {
                exception.printStackTrace()
                return@forEach
            }

            // Example: the path DCIM/001.MP4 gives the name 001.MP4, the media URL host +
            // /DCIM/001.MP4 and the cover URL host + /DCIM/001.THM.
            val fileName = fullPath.substringAfterLast("/")
            val mediaUrl = hostIp + "/" + fullPath
            val coverUrl = hostIp + "/" + fullPath.substringBeforeLast(".") + ".THM"
            // The compact pattern is tried first, and a thrown exception becomes 0. The parsed
            // value is divided by 1000 before it is stored in create_date.
            var createTimeLong = try {
                DateUtil.stringToLong(
                    createTime,
                    "yyyyMMddHHmmss"
                ) / 1000
            } catch (exception: Exception) {
                exception.printStackTrace()
                0L
            }

            // A zero from either cause leads to a second parse with the slash pattern, and that
            // parse is not wrapped in a try block.
            if (createTimeLong == 0L) {
                createTimeLong = DateUtil.stringToLong(createTime, "yyyy/MM/dd HH:mm:ss") / 1000
            }

            // Media type codes: 2 for video suffixes, 1 for image suffixes, 0 otherwise
            val fileSuffix = "." + fileName.substringAfterLast(".")
            // Matching ignores case, so "a.lrv" gives 2, "b.jpeg" gives 1 and "c.THM" gives 0. The
            // video and image suffix sets do not overlap, so the image check below never overrides
            // a video.
            var mediaType = if (fileSuffix.equals(".MP4", true) ||
                fileSuffix.equals(".MOV", true) ||
                fileSuffix.equals(".LRV", true)
            ) {
                2
            } else {
                0
            }

            if (fileSuffix.equals(".JPG", true) ||
                fileSuffix.equals(".PNG", true) ||
                fileSuffix.equals(".JPEG", true)
            ) {
                mediaType = 1
            }

            // path and source both hold the media URL, and cover_url and thumb_url share the same
            // .THM address.
            val mediaInfoVariant = MediaInfo().apply {
                this.name = fileName
                this.create_date = createTimeLong
                this.time = duration
                this.type = mediaType
                this.path = mediaUrl
                this.source = mediaUrl
                this.size = fileSize
                this.cover_url = coverUrl
                this.thumb_url = coverUrl
            }

            Log.i(TAG, "海思 mediaInfoVariant = $mediaInfoVariant")
            resultList.add(mediaInfoVariant)
        }

        return resultList
    }

    /**
     * Sends one deletefile.cgi request per item and awaits each before sending the next, so
     * deletions run strictly in order. An item fails on a non-zero code, an empty body, or a body
     * that parseStrToBoolean reads as false.
     */
    override suspend fun deleteCameraMediaFiles(
        deleteList: MutableList<MediaInfo>,
        blockProcess: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit),
        blockFinish: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit)
    ) {
        val successList = mutableListOf<MediaInfo>()
        val failureList = mutableListOf<MediaInfo>()
        val url = checkNotNull(HisConnect.getBaseUrl())
        deleteList.forEach {
            // Keeps only the text after the last occurrence of the host IP plus a slash. If that
            // prefix is absent, substringAfterLast returns the whole path unchanged.
            val removePrefixFileName = it.path.substringAfterLast(HisConnect.getHisiHostIP() + "/")
            Log.i(TAG, "deleteCameraMediaFiles it.path = ${it.path} | name = $removePrefixFileName")
            val requestRouter = "${url}deletefile.cgi?-name=${removePrefixFileName}"
            Log.i(TAG, "fileCountRequestRouter requestRouter = $requestRouter")
            val fileDeleteRequestResponse = HisConnect.httpProtocol.getAsync(requestRouter,
                HisConnect.convert
            ).await()

            Log.i(TAG, "删除文件 fileDeleteRequestResponse = $fileDeleteRequestResponse")
            if (fileDeleteRequestResponse.code != 0) {
                failureList.add(it)
            } else {
                val responseBody = fileDeleteRequestResponse.content
                if (responseBody.isEmpty()) {
                    failureList.add(it)
                } else {
                    val requestResult = Hi3559NetStringParser.parseStrToBoolean(responseBody)
                    if (requestResult) {
                        successList.add(it)
                    } else {
                        failureList.add(it)
                    }
                }
            }

            // Called after every item with the same two growing lists, so callers see cumulative
            // results rather than the result for that item alone.
            blockProcess.invoke(successList, failureList)
        }

        // Called once with the final lists. For an empty deleteList it is the only callback that
        // runs.
        blockFinish.invoke(successList, failureList)
    }

    override suspend fun lockCameraMediaFile(
        fileList: MutableList<MediaInfo>,
        action: Int,
        blockProcess: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit),
        blockFinish: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit)
    ) {
        // Always throws, and neither callback is ever invoked.
        throw RuntimeException("海思方案不支持文件加锁")
    }

    override suspend fun likeCameraMediaFile(
        fileList: MutableList<MediaInfo>,
        action: Int,
        blockProcess: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit),
        blockFinish: ((successList: MutableList<MediaInfo>, failureList: MutableList<MediaInfo>) -> Unit)
    ) {
        throw RuntimeException("海思方案不支持文件Like操作")
    }

    /**
     * Clears all four category caches in CameraGalleryTabDataManager. clearGalleryHoldData makes
     * the same four calls.
     */
    override suspend fun releaseGalleryData() {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        CameraGalleryTabDataManager.cleanVideoCateFileCache()
        CameraGalleryTabDataManager.cleanPhotoCateFileCache()
        CameraGalleryTabDataManager.cleanLockCateFileCache()
    }

    /**
     * Each RemoteFile keeps the remote path, name, size and cover URL, and targets storagePath
     * plus the platform separator plus the name: storagePath /x with 001.MP4 gives /x/001.MP4. The
     * whole batch is passed to DownloaderExecutor in one call.
     */
    override fun download(storagePath: String, downloadList: MutableList<MediaInfo>) {
        val fileList = mutableListOf<RemoteFile>()
        downloadList.forEach {
            val fileName = it.name
            val finderFileName = storagePath + File.separator + fileName
            val downloadParams = RemoteFile(
                it.path,
                it.name,
                it.size,
                it.cover_url,
                finderFileName
            )
            fileList.add(downloadParams)
        }

        DownloaderExecutor.startDownload(fileList)
    }

    override fun stopAllDownload() {
        DownloaderExecutor.pauseAll()
    }

    override fun pauseAllDownload() {
        DownloaderExecutor.pauseAll()
    }

    override fun resumeAllDownload() {
        DownloaderExecutor.resumeAllDownload()
    }

    override fun cancelAllDownload() {
        DownloaderExecutor.removeAllDownload()
    }

    /**
     * Download features this gallery declares: it turns on task-count observation, the download
     * service, task-list collection, breakpoint resume and status dispatch. Already-downloaded
     * tasks are not collected, which matches the empty collectHaveDownloadedTask.
     */
    override fun getGalleryStrategy(): GalleryChipStrategy {
        return GalleryChipStrategy(
            observerDownloadTaskSize = true,
            startDownloadService = true,
            startCollectHaveDownloadedTaskList = false,
            collectDownloadTaskList = true,
            supportBreakpointContinue = true,
            isCompositeDownloadTaskKey = false,
            isDispatchStatusListener = true,
        )
    }

    override fun checkFileIsJoinDownload(fileName: String): Boolean {
        return DownloaderExecutor.checkFileIsJoinDownload(fileName)
    }

    /**
     * Returns DownloaderExecutor's task list as is, and the result may be null.
     */
    override fun requestNotDownloadedList(): MutableList<DownloadTask>? {
        return DownloaderExecutor.getJonDownloadTaskList().toMutableList()
    }

    override fun collectHaveDownloadedTask() {

    }

    /**
     * Every call launches another coroutine in the shared scope. An exception from that block
     * reaches onError through errorHandler, and under the SupervisorJob the other coroutines keep
     * running.
     */
    override fun observerDownloadTaskSizeChange() {
        coroutineScope.launch(block = observerDownloadTaskSizeChangeBlock())
    }

    override fun isDownloadWorking(): Boolean {
        return DownloaderExecutor.isDownloading()
    }

    /**
     * Controls for a single task key on the task's resource path, while the fileName overloads use
     * DownloaderExecutor's name-based calls.
     */
    override fun resumeDownload(task: DownloadTask) {
        DownloaderExecutor.resumeDownload(task.getResourcePath())
    }

    override fun pauseDownload(task: DownloadTask) {
        DownloaderExecutor.pause(task.getResourcePath())
    }

    override fun removeDownload(task: DownloadTask) {
        DownloaderExecutor.removeDownload(task.getResourcePath())
    }

    override fun batchRemoveDownloadByFileNames(deleteDownloadingList: MutableList<String>) {
        DownloaderExecutor.batchRemoveDownloadByFileNames(deleteDownloadingList)
    }

    override suspend fun removeDownload(fileName: String) {
        DownloaderExecutor.removeDownloadByFileName(fileName)
    }

    override fun removeAllTask() {
        DownloaderExecutor.removeAllDownload()
    }

    override fun supportHttpDownload(): Boolean {
        return true
    }

    override fun observerDownloadEventListener(
        lifecycleOwner: LifecycleOwner,
        downloadStatusCallback: DownloadStatusCallback
    ) {
        SupportHttpDownloadStatusDispatchCompatManager.observerDownloadEventListener(
            lifecycleOwner,
            downloadStatusCallback
        )
    }

    override fun supportBreakpointDownloadContinue(): Boolean {
        return true
    }

    override fun clearGalleryHoldData() {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        CameraGalleryTabDataManager.cleanVideoCateFileCache()
        CameraGalleryTabDataManager.cleanPhotoCateFileCache()
        CameraGalleryTabDataManager.cleanLockCateFileCache()
    }

    /**
     * Target type for the parsed file-list entries. Every field is a nullable string, so a missing
     * key leaves null and getMediaFiles skips that entry. time and size hold numeric text.
     */
    private class HisiFileInfoBean {
        var path: String? = null
        var create: String? = null
        var size: String? = null
        var time: String? = null
    }
}
