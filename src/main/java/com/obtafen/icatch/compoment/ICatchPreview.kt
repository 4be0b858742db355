/*
 * ICatchPreview is the single Preview implementation that forwards capture, record, time-lapse and
 * mode-change requests to ICatchCore's control client, clearing every gallery file cache before
 * each of those device calls. Recording calls notify the optional RecordActionMonitor before the
 * camera is asked to act, so the monitor hears of an attempt whether or not it succeeds. It also
 * hands out file and live players, builds a text description of the current stream, and opens or
 * closes the playback file-transfer channel in the background on channelScope. Thumbnail reads are
 * serialized by locking on ICatchCore's class.
 */
package com.obtafen.icatch.compoment

import android.content.Context
import android.util.Log

import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.chipCorefactory.safeAsyncInt
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.icatch.ChannelScope
import com.obtafen.icatch.RecordActionMonitor
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.player.ICatchFilePlayer
import com.obtafen.icatch.player.ICatchLivePreviewPlayer
import com.obtafen.icatch.player.ICatchMediaPlayerFactory
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.dueeeke.videoplayer.render.SurfaceRenderViewFactory
import com.evsalor.control.customer.exception.IchCameraModeException
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException
import com.evsalor.reliant.customer.exception.IchDeviceException
import com.evsalor.reliant.customer.exception.IchInvalidSessionException
import com.evsalor.reliant.customer.exception.IchNoSuchFileException
import com.evsalor.reliant.customer.exception.IchSocketException
import com.evsalor.reliant.customer.type.ICatchFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ICatchPreview: Preview {

    /**
     * Optional listener; when none is registered, every monitor call below is skipped through the
     * safe call.
     */
    private var recordActionMonitor: RecordActionMonitor? = null

    val channelScope = ChannelScope()
    /**
     * Set only from the result of the channel call, so a false result or an exception leaves it
     * false and the next call tries again; once true, the matching method returns early until a
     * successful call of the opposite method clears it.
     */
    private var haveCloseFileTransChannel = false
    private var haveOpenFileTransChannel = false

    fun addRecordActionMonitor(recordActionMonitor: RecordActionMonitor) {
        this.recordActionMonitor = recordActionMonitor
    }

    fun removeRecordActionMonitor() {
        this.recordActionMonitor = null
    }

    override suspend fun requestVideoStream(): StreamModel {
        // The stream model pairs the fixed type value 2 with the RTSP address that ICatchCore
        // reports.
        val rtspUrl = ICatchCore.getRtspPreviewUrl()
        return StreamModel(2, rtspUrl)
    }

    override suspend fun capture(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        val ret = safeAsync {
            // A negative return code from capturePhoto counts as failure.
            ICatchCore.controlClient.capturePhoto() >= 0
        }

        return ApiResultResponse(ret)
    }

    override suspend fun startRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        // The monitor is told before the attempt, so it sees a start event even when both tries
        // below fail.
        recordActionMonitor?.startRecordingEvent()

        CameraGalleryTabDataManager.cleanAllCateFileCache()
        var ret = safeAsyncInt {
            ICatchCore.controlClient.startMovieRecord()
        }
        // On a negative code the camera is switched back into preview mode for the current main
        // workmode, then recording is tried exactly once more; a failed mode switch returns false
        // without that retry.
        if (ret >= 0) {
            return ApiResultResponse(true)
        } else {
            // This value is parsed with toInt in changeToPreviewMode, so it must hold a decimal
            // number or a NumberFormatException escapes.
            val curMode = ICatchSyncData.instance.curAliveMainWorkmodeValue
            val res = changeToPreviewMode(curMode)
            return if (res.success) {
                // Waits 200 ms after the successful mode switch before the single retry.
                delay(200)
                ret = safeAsyncInt {
                    ICatchCore.controlClient.startMovieRecord()
                }
                if (ret >= 0) {
                    ApiResultResponse(true)
                } else {
                    ApiResultResponse(false)
                }
            } else {
                ApiResultResponse(false)
            }
        }
    }

    override suspend fun stopRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        // As with starting, the monitor is notified before the device is asked to stop.
        recordActionMonitor?.finishRecordingEvent()
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        val ret = safeAsync {
            ICatchCore.controlClient.stopMovieRecord() >= 0
        }
        return ApiResultResponse(ret)
    }

    override suspend fun startTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        recordActionMonitor?.startRecordingEvent()
        val ret = safeAsync {
            ICatchCore.controlClient.startTimeLapsePhoto()
        }
        return ApiResultResponse(ret)
    }

    override suspend fun stopTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        recordActionMonitor?.finishRecordingEvent()
        val ret = safeAsync {
            ICatchCore.controlClient.stopTimeLapsePhoto()
        }
        return ApiResultResponse(ret)
    }

    override suspend fun changeToPreviewMode(workmodeKey: String): ApiResultResponse {
        // A non-numeric key throws NumberFormatException here rather than returning a failed
        // response.
        val mainWorkMode = workmodeKey.toInt()
        val result = ICatchCore.changePreviewMode(mainWorkMode)
        return ApiResultResponse(result)
    }

    override suspend fun openWiFi(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun closeWiFi(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override fun getFilePreviewPlayer(context: Context): AbstractPlayer {
        return ICatchFilePlayer(context)
    }

    override fun getFilePreviewPlayerVideoView(context: Context): VideoView<*> {
        // The config is set on the shared VideoViewManager before the view is built, so the
        // VideoView created below uses the ICatch player factory and a surface render view.
        VideoViewManager
            .setConfig(
                VideoViewConfig.newBuilder()
                    .setLogEnabled(false)
                    .setPlayerFactory(ICatchMediaPlayerFactory().create())
                    .setRenderViewFactory(SurfaceRenderViewFactory.create())
                    .build()
            )
        return VideoView<AbstractPlayer>(context)
    }

    override fun getLivePlayer(context: Context): AbsLivePlayer {
        return ICatchLivePreviewPlayer(context)
    }

    fun getPreviewStreamInfo(): String {
        // Any exception from the property query is printed and turned into null, which yields an
        // empty string.
        val currentStreamingInfo = try {
            ICatchCore.propertyClient.getCurrentStreamingInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        var previewStreamInfo = ""
        if (currentStreamingInfo != null) {
            // When the supported-property list holds 55214, frame rate and a trailing ampersand
            // are added. For example, 1280x720 at bitrate 2000000 and 30 fps with codec 41 gives
            // "H264?W=1280&H=720&BR=2000000&FPS=30&". Without that property the same stream gives
            // "H264?W=1280&H=720&BR=2000000". Codec 64 selects the MJPG prefix, and any other
            // codec leaves the string empty.
            if (ICatchCore.getSupportProperties().contains(55214)) {
                if (currentStreamingInfo.getCodec() == 41) {
                    previewStreamInfo =
                        "H264?W=" + currentStreamingInfo.getVideoW() + "&H=" + currentStreamingInfo.getVideoH() + "&BR=" + currentStreamingInfo.getBitrate() + "&FPS=" + currentStreamingInfo.getFrameRate() + "&"
                } else if (currentStreamingInfo.getCodec() == 64) {
                    previewStreamInfo =
                        "MJPG?W=" + currentStreamingInfo.getVideoW() + "&H=" + currentStreamingInfo.getVideoH() + "&BR=" + currentStreamingInfo.getBitrate() + "&FPS=" + currentStreamingInfo.getFrameRate() + "&"
                }
            } else if (currentStreamingInfo.getCodec() == 41) {
                previewStreamInfo =
                    "H264?W=" + currentStreamingInfo.getVideoW() + "&H=" + currentStreamingInfo.getVideoH() + "&BR=" + currentStreamingInfo.getBitrate()
            } else if (currentStreamingInfo.getCodec() == 64) {
                previewStreamInfo =
                    "MJPG?W=" + currentStreamingInfo.getVideoW() + "&H=" + currentStreamingInfo.getVideoH() + "&BR=" + currentStreamingInfo.getBitrate()
            }
        }
        return previewStreamInfo
    }

    // 异步关闭文件传输
    fun closeFileTransChannel() {
        if (haveCloseFileTransChannel) {
            return
        }
        // The method returns at once; the flag is written only after the IO call finishes, so
        // calls made before then are not stopped by the early return.
        channelScope.launch(Dispatchers.IO) {
            try {
                haveCloseFileTransChannel = ICatchCore.playbackClient.closeFileTransChannel()
                if (haveCloseFileTransChannel) haveOpenFileTransChannel = false
                Log.i("openFileTransChannel", "ICatch closeFileTransChannel -- haveCloseFileTransChannel : $haveCloseFileTransChannel")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 异步打开文件传输
    fun openFileTransChannel() {
        if (haveOpenFileTransChannel) {
            return
        }
        channelScope.launch(Dispatchers.IO) {
            try {
                // The channel call's boolean result becomes the flag; an exception is printed and
                // the flag keeps its old value.
                haveOpenFileTransChannel = ICatchCore.playbackClient.openFileTransChannel()
                if (haveOpenFileTransChannel) haveCloseFileTransChannel = false
                Log.i("openFileTransChannel", "ICatch openFileTransChannel -- haveOpenFileTransChannel : $haveOpenFileTransChannel")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Declares the camera library's exceptions for Java callers; Kotlin callers are not forced to
     * catch them.
     */
    @Throws(
        IchCameraModeException::class,
        IchBufferTooSmallException::class,
        IchDeviceException::class,
        IchInvalidSessionException::class,
        IchNoSuchFileException::class,
        IchSocketException::class
    )
    fun getICatchThumbnail(id: Int): ByteArray? {
        // Locking on ICatchCore's class makes both overloads wait for each other, and a null
        // thumbnail comes back as null.
        synchronized(ICatchCore::class.java) { return ICatchCore.playbackClient.getThumbnail(
            ICatchFile(id)
        )?.getBuffer() }
    }

    fun getICatchThumbnail(
        id: Int,
        fileType: Int,
        fileName: String,
        fileSize: Long
    ): ByteArray? {
        // This overload describes the file by id, type, name and size instead of id alone.
        synchronized(ICatchCore::class.java) { return ICatchCore.playbackClient.getThumbnail(
            ICatchFile(
                id,
                fileType,
                fileName,
                fileSize
            )
        )?.getBuffer() }
    }

    private suspend fun safeAsyncByteArray(
        block: suspend CoroutineScope.() -> ByteArray
    ): ByteArray? =
        withContext(Dispatchers.IO) {
            // Any exception thrown by the block, a coroutine CancellationException included, is
            // printed and turned into a null result.
            return@withContext try {
                block.invoke(this)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

}
