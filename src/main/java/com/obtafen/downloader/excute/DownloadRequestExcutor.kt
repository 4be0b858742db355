/*
 * Runs one resumable HTTP download for a single remotePath and reports the outcome as a numeric
 * ReturnData code: 1 cancelled, 2 failed, 3 finished, 4 paused, 5 already present. execute runs
 * synchronously on the calling thread. It first checks the abort flag, then looks for a same-named
 * file in the app's gallery folder. It resumes from the length of a ".cache" file in the app cache
 * directory through a Range header, streams the body into that file, then renames it and copies it
 * to DCIM. cancelDownload sets abortType and cancels callService; execute reads that flag before
 * the request, inside the read loop and in the catch block.
 */
package com.obtafen.downloader.excute

import android.text.format.Formatter
import com.obtafen.downloader.Logger
import com.obtafen.downloader.copyFileToDCIMDir
import com.obtafen.downloader.deleteFileByUri
import com.obtafen.downloader.getAppName
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.downloader.define.DownloadProgress
import com.obtafen.downloader.okhttp.ApiHelper
import com.obtafen.downloader.okhttp.ApiService
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import kotlin.math.roundToInt
import okhttp3.ResponseBody
import retrofit2.Call

/**
 *  Description:负责执行下载, 返回下载的结果 、下载中的信息(速度、进度) 回调
 */
class DownloadRequestExcutor(private val remotePath: String, private val fileName: String) {

    // 下载执行完毕的公共返回值
    open class ReturnData(
        val code: Int,
        val exception: Exception? = null,
        val remotePath: String = "",
        val totalSizeLength: Long = 0
    )

    /**
     * Shared progress record keyed by remotePath; execute keeps its receiveLength, totalLength and
     * progress fields up to date as bytes arrive.
     */
    val progress = DownloadProgress(remotePath)

    /**
     * Only cancelDownload changes this and nothing resets it to -1, so once it is set, every later
     * execute on this instance returns 1 or 4 at its first check.
     */
    private var abortType = -1 // -1 初始化中 1 取消下载 2 暂停下载

    /**
     * Assigned in execute before the request runs; cancelling it makes a blocked execute() or
     * read() throw, which lands in the catch block.
     */
    var callService: Call<ResponseBody>? = null  // Call<ResponseBody> ：ResponseBody 是okhttp提供用于封装响应体的类向 服务器发送请求生成的call对象

    // 序号1 取消 2 暂停下载标志位
    fun cancelDownload(abortType: Int = CANCEL_TYPE) {
        // The flag is set before the call is cancelled so that the exception raised by the cancel
        // is classified as a cancel or pause rather than a failure.
        this.abortType = abortType
        Logger.print("cancelDownload abortType：$abortType")
        if (callService != null && !callService!!.isCanceled) {
            callService!!.cancel()
        }
    }

    /**
     * Values compared against abortType; the loop keeps reading only while abortType is negative.
     */
    companion object {
        const val CANCEL_TYPE = 1
        const val PAUSE_TYPE = 2
    }

    fun execute(downloadRequestCallback: DownloadRequestCallbackExcutor): ReturnData {

        Logger.print("execute执行下载: Thread == ${Thread.currentThread().name}")
        // The second "*#@"-separated part is the download URL; with no separator, urls[1] throws
        // before the try block is reached.
        val urls = remotePath.split("*#@")
        val downloadFileUrl = urls[1] //url作为下载文件的路径
        // First abort check, before any disk or network work, so there are no streams yet and
        // closeStream gets nulls.
        when (abortType) {
            CANCEL_TYPE -> {
                Logger.print("下载中收到主动取消下载信号：$downloadFileUrl")
                closeStream(null, null)
                return ReturnData(1)
            }

            PAUSE_TYPE -> {
                Logger.print("下载中收到主动暂停下载信号：$downloadFileUrl")
                closeStream(null, null)

                return ReturnData(4)
            }

        }

        // 检测本地图库目录中是否存在该文件
        val appContext = DownloaderExecutor.appContext
        // Looks up fileName in the DCIM folder named after the app.
        val readExistedSaleFile = queryExternalDCIMDirFile(
            appContext,
            getAppName(appContext),
            fileName
        )
        if (readExistedSaleFile != null) {
            Logger.print("检测待下载的本地文件已经存在")
            val totalSizeLength = readExistedSaleFile.size
            // existedDownload decides the outcome: when false, the existing file is reported and
            // code 5 is returned with its size; when true, the file is deleted and downloaded
            // again.
            if (!DownloaderExecutor.existedDownload) {
                Logger.print("存在文件不继续下载 -- ReturnData REQUEST_STATE_EXISTED totalSizeLength：$totalSizeLength")

                // 不下载，收到文件存在的回调
                downloadRequestCallback.onCallDownloadFileExisted(
                    5, remotePath, totalSizeLength
                )
                return ReturnData(
                    5,
                    remotePath = remotePath,
                    totalSizeLength = totalSizeLength
                )
            } else {
                Logger.print("本地文件存在,删除后继续下载")
                deleteFileByUri(
                    appContext,
                    readExistedSaleFile.uri
                )
            }
        }

        // Partial data lives at cacheDir/fileName.cache and its length is the resume offset, e.g.
        // 300000 cached bytes send the header "bytes=300000-".
        val cacheFile = File(getCacheFileNamePath())// 缓存路径未完成的下载的文件
        var downloadLength = 0L
        if (cacheFile.exists()) {
            downloadLength = cacheFile.length() // 读取已下载的文件大小，断点下载的Range起点
            progress.receiveLength = downloadLength
            Logger.print("检测本地下载缓存：$downloadLength")

        }


        // 开始请求
        callService = ApiHelper.getInstance().buildRetrofit().createService(ApiService::class.java)
            .obDownloadFileCall(downloadFileUrl, "bytes=$downloadLength-")
        // Second check covers a cancel that arrived while the call was being built; the call
        // object exists but has not run yet.
        when (abortType) {
            CANCEL_TYPE -> {
                Logger.print("下载中收到主动取消下载信号：$downloadFileUrl")
                closeStream(null, null)
                return ReturnData(1)
            }

            PAUSE_TYPE -> {
                Logger.print("下载中收到主动暂停下载信号：$downloadFileUrl")
                closeStream(null, null)
                return ReturnData(4)

            }

        }
        // 开始执行下载请求
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {

            val currentThreadName = Thread.currentThread().name
            Logger.print("DownloadRequestExcutor callService.execute()执行请求下载currentThreadName=$currentThreadName")

            // Blocks until the response headers arrive; a cancel from cancelDownload makes this
            // throw.
            val response = callService!!.execute()

            when {
                response.isSuccessful -> {
                    val body = response.body()
                    if (body != null) {
                        // This is the length of this response body only, so for a 206 it counts
                        // the remaining bytes, not the whole file.
                        val totalLength = body.contentLength()
                        val code = response.code()
                        Logger.print("下载请求收到Code：$code --- 文件长度：totalLength = $totalLength")
                        when (code) {
                            HttpURLConnection.HTTP_OK -> {
                                // A 200 means the server ignored the Range and sends the whole
                                // file, so the cached bytes are discarded and the offset is reset
                                // to zero.
                                if (downloadLength > 0) {// 收到重新下载code 清除已下载的缓存
                                    cacheFile.delete()
                                    downloadLength = 0//清零
                                    progress.receiveLength = downloadLength
                                }
                            }

                            HttpURLConnection.HTTP_PARTIAL -> {
                                // When the cached length equals the file's whole size (the total
                                // in Content-Range, "bytes 300000-999999/1000000"), the cache is
                                // renamed and copied without reading the body, and code 3 is
                                // returned with that size.
                                if (downloadLength == response.headers()["Content-Range"]?.substringAfterLast('/')?.toLongOrNull()) {// 下载文件已经完全部下载完了
                                    // 将FilePath内的文件copy到本地DCIM目录内
                                    val reNamePath = getRealFileNamePath() //原名
                                    val saveFile = File(reNamePath)
                                    cacheFile.renameTo(saveFile)
                                    Logger.print("将文件copy到DCIM/AppName/目录下")
                                    copyFileToDCIMDir(saveFile, fileName)

                                    progress.totalLength = downloadLength
                                    body.close()
                                    return ReturnData(3, null, remotePath, downloadLength)
                                }
                            }

                            else -> {
                                // Any other successful status, e.g. 204, ends as failure code 2.
                                body.close()
                                return ReturnData(2, Exception("下载出错 状态码：$code"))

                            }
                        }

                        // Example: 300000 cached plus a 700000-byte body gives 1000000, which is
                        // reported through onCallFileLength; after a 200 the cache is cleared, so
                        // this is just the body length.
                        val realTotalLength = downloadLength + totalLength //实际总长度

                        progress.totalLength = realTotalLength
                        downloadRequestCallback.onCallFileLength(remotePath, realTotalLength)

                        inputStream = body.byteStream() //先同步使用开启下载流程
                        // Append mode is on only when resuming, so after a 200 the cache file is
                        // overwritten from the start.
                        outputStream = BufferedOutputStream(FileOutputStream(cacheFile, downloadLength > 0))// 已有缓存时追加写入

                        var len = 0 // 本次读取的长度
                        var buf: ByteArray
                        var downloadSpeed: String? // 网络速度
                        var reallyLength = 0L // 真正的写入长度
                        var reallySecondLength = 0L // 真正一秒内写入的长度
                        var lastTime = System.currentTimeMillis() / 1000 // 获取当前秒时间
                        // The first 4 KB read happens before the loop, so the loop condition tests
                        // real data; read returns -1 at end of stream.
                        buf = ByteArray(1024 * 4)
                        len = inputStream.read(buf) // 保存上一次读取数据的大小
                        Logger.print("DownloadRequest 获取到InputStream 执行下载：\n 下载地址：$downloadFileUrl")
                        // Stops at end of stream or as soon as cancelDownload sets a positive
                        // abortType.
                        while (len > 0 && abortType < 0) {
                            val nowTime = System.currentTimeMillis() / 1000
                            reallySecondLength += len
                            // 上一秒内回调 速度
                            if (nowTime - lastTime >= 1L) {
                                // Whole-second timestamps: when the second advances by one or
                                // more, the bytes counted since the last report are formatted with
                                // Formatter.formatFileSize and passed to onCallDownloadSpeed.
                                downloadSpeed =
                                    Formatter.formatFileSize(DownloaderExecutor.appContext, reallySecondLength) + "/s"
                                Logger.print("下载速度：downloadSpeed == $downloadSpeed")

                                downloadRequestCallback.onCallDownloadSpeed(
                                    remotePath,
                                    downloadSpeed
                                )

                                // 重新使用1秒计时
                                lastTime = System.currentTimeMillis() / 1000
                                // Restarts the per-second count so that the next report covers
                                // only the next second.
                                reallySecondLength = 0 // 重置这一秒内写的长度 重新计数
                            }
                            reallyLength += len // 接着之前写的下载，累计时需要加上已写的长度
                            // receiveLength includes the resumed bytes, whereas
                            // onCallDownloadingProgress below receives only this session's
                            // reallyLength.
                            progress.receiveLength = reallyLength + downloadLength
                            // Example: 300000 cached plus 200000 read, out of 1000000, gives 50.
                            progress.progress = (progress.receiveLength / realTotalLength.toFloat() * 100).roundToInt() //回调进度 0-100

                            downloadRequestCallback.onCallDownloadingProgress(
                                progress.progress,
                                reallyLength,
                                remotePath
                            )
                            // 写入一段下载数据
                            outputStream.write(buf, 0, len)
                            // 继续读下一段
                            len = inputStream.read(buf)
                        }

                        when {
                            // 无数据可读（正常完成）
                            reallyLength == totalLength || (totalLength < 0 && len < 0) -> {
                                // 将FilePath内的文件copy到本地DCIM目录内
                                val reNamePath = getRealFileNamePath() // 原名
                                // Reached when the bytes read in this session equal the body
                                // length; the cache is renamed to its real name in the same cache
                                // directory before the DCIM copy.
                                val saveFile = File(reNamePath)
                                Logger.print(
                                    "DownloadRequest 下载成功：$downloadFileUrl" +
                                            " 并进行重命名：rename = $saveFile"
                                )
                                cacheFile.renameTo(saveFile)
                                // Closing the buffered output also flushes any bytes it still
                                // holds into the renamed file.
                                closeStream(outputStream, inputStream)

                                Logger.print("将文件copy到DCIM/AppName/目录下")
                                copyFileToDCIMDir(saveFile, fileName)

                                return ReturnData(3)
                            }

                            // 检测是否需要中断下载：主动取消下载
                            abortType == CANCEL_TYPE -> {
                                Logger.print("下载中收到主动取消下载信号：$downloadFileUrl")
                                // Cancel discards the partial data, so the next download starts
                                // from zero.
                                cacheFile.delete()
                                closeStream(outputStream, inputStream)
                                return ReturnData(1)
                            }

                            // 检测是否需要中断下载：主动暂停下载
                            abortType == PAUSE_TYPE -> {
                                Logger.print("下载中收到主动暂停下载信号：$downloadFileUrl")
                                // Pause keeps the cache file, so the next execute resumes from its
                                // length through the Range header.
                                closeStream(outputStream, inputStream)
                                return ReturnData(4)
                            }

                            // 本地文件和服务器长度不一致
                            else -> {
                                // A mismatch, e.g. a stream that ended early, deletes the cache so
                                // that the next attempt starts from zero.
                                cacheFile.delete() // 删除下载文件
                                Logger.print("下载失败 @本地文件和服务器长度不一致：$reallyLength / $totalLength")
                                closeStream(outputStream, inputStream)
                                return ReturnData(
                                    2,
                                    Exception("下载失败 @本地文件和服务器长度不一致：$reallyLength \n $totalLength")
                                )
                            }
                        }

                    } else {
                        return ReturnData(2, Exception("responseBody is null"))

                    }

                }

                else -> {
                    if (response.code() == 416) cacheFile.delete()
                    return ReturnData(2, Exception("response is not Successful"))
                }

            }

        } catch (e: Exception) {
            // callService is always set before the try block, so it is non-null here; abortType
            // separates a user abort from a network failure.
            Logger.print("callService isCanceled : ${callService!!.isCanceled}")
            // 判断是不是暂停 or 取消
            when (abortType) {
                CANCEL_TYPE -> {
                    Logger.print("下载中收到主动取消下载信号：$downloadFileUrl")
                    closeStream(outputStream, inputStream)
                    return ReturnData(1)
                }

                PAUSE_TYPE -> {
                    Logger.print("下载中收到主动暂停下载信号：$downloadFileUrl")
                    closeStream(outputStream, inputStream)
                    return ReturnData(4)
                }

            }
            // Other errors keep the cache file, so a retry resumes from the bytes already written.
            closeStream(outputStream, inputStream)
            return ReturnData(2, Exception(e.message))

        }

    }

    /**
     * Closes input first, then output; close errors are logged and not rethrown, so cleanup never
     * changes the returned code.
     */
    private fun closeStream(outputStream: OutputStream?, inputStream: InputStream?) {
        try {
            inputStream?.close()
            outputStream?.close()
        } catch (e: Exception) {
            Logger.print("closeStream：$e")
        }

    }

    /**
     * The partial-download path; its length is the resume offset read by execute.
     */
    private fun getCacheFileNamePath(): String {
        return DownloaderExecutor.appContext.cacheDir.path + "/" + fileName + ".cache"

    }

    /**
     * The final name in the same cache directory, which the finished cache file is renamed to
     * before the DCIM copy.
     */
    private fun getRealFileNamePath(): String {
        return DownloaderExecutor.appContext.cacheDir.path + "/" + fileName

    }
}
