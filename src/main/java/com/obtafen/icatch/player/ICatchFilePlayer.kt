/*
 * Adapts the panorama playback SDK to the AbstractPlayer interface so an ICatchFile can be played
 * inside the generic video view. initPlayer pulls the shared playback objects from ICatchCore and
 * routes SDK events to four handler methods, and setPlayDataSourceParams builds the file to play.
 * surfaceCreated binds the surface and calls play(), which opens the stream on a coroutine and on
 * later calls switches between pause and resume. Progress, duration, buffering and playing state
 * live in fields that SDK events and the frame timestamp listener update, and the getters return
 * those fields. release removes the listeners, then the surface, then the stream.
 */
package com.obtafen.icatch.player

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder

import com.android.utilkit.DisplayHelper
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.chipCorefactory.safeAsyncInt
import com.obtafen.icatch.core.ICatchCore
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.icatch.mobilecam.Function.SDKEvent
import com.icatch.mobilecam.Function.streaming.VideoStreaming
import com.icatch.mobilecam.SdkApi.FileOperation
import com.icatch.mobilecam.SdkApi.PanoramaVideoPlayback
import com.icatch.mobilecam.data.Mode.VideoPbMode
import com.icatch.mobilecam.utils.ConvertTools
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException
import com.evsalor.reliant.customer.type.ICatchFile

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * initPlayer must run first because it assigns the lateinit SDK objects that almost every other
 * override and event handler reads, and reading them earlier throws
 * UninitializedPropertyAccessException.
 */
class ICatchFilePlayer(val context: Context) : AbstractPlayer() {
    /**
     * Set to true by timestamp events and by the cache resuming, and to false while the cache
     * refills; isPlaying() returns it.
     */
    private var isPlaying = false // 是否播放
    /**
     * Written only by cache progress events, and only while a stream is active and still waiting
     * on the cache.
     */
    private var bufferedPercentage = 0
    internal lateinit var panoramaVideoPlayback: PanoramaVideoPlayback
    internal lateinit var videoStreaming: VideoStreaming

    /**
     * Holds the playback timestamp times 100, so a pts of 12.345 gives 1234.
     */
    internal var progress: Long = 0 //当前的播放位置 video playback
    /**
     * Raw value of panoramaVideoPlayback.length, set once a stream starts and zero until then.
     */
    internal var videoDuration: Long = 0 //视频的总长度 video playback
    internal val TAG = ICatchFilePlayer::class.java.simpleName

    internal lateinit var curVideoFile: ICatchFile

    /**
     * Set to true by a successful play() and cleared when the cache reports it has resumed; it
     * gates buffered percentage updates.
     */
    private var waitForCaching = false
    /**
     * Drives play(): IDLE opens a stream, PLAY pauses and PAUSE resumes. It changes only after the
     * matching SDK call reports success.
     */
    internal var videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
    /**
     * Makes the close handler act only once.
     */
    private var receivePlayClosed = false
    /**
     * Cache events are ignored until play() has opened a stream and set this flag.
     */
    internal var cacheFlag = false
    private var fileOperation: FileOperation? = null
    private var lastSeekBarPosition = 0
    /**
     * When false, timestamp updates leave progress untouched.
     */
    private var needUpdateSeekBar = true
    /**
     * Last accepted pts, which stays at -1.0 until the first one arrives.
     */
    private var currentTime: Double = -1.0
    private val enableRender = true
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var sdkEvent: SDKEvent

    /**
     * Takes exceptions that escape coroutines launched on scope and only logs them, instead of
     * passing them to the thread's default handler.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        onError(exception)
    }

    private fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        Log.e(
            TAG,
            "ViewModel onError message:${throwable.message}\nthrowable:${throwable}"
        )
    }

    /**
     * With a SupervisorJob, one failed child coroutine ends without cancelling the others.
     */
    private val job = SupervisorJob()
    /**
     * Created on first use, and its launches default to the main thread.
     */
    private val scope by lazy {
        CoroutineScope(Dispatchers.Main + job + errorHandler)
    }

    override fun initPlayer() {
        Log.i(TAG, "-------------initPlayer---------------------")
        fileOperation = ICatchCore.fileOperation
        panoramaVideoPlayback = ICatchCore.panoramaVideoPlayback
        videoStreaming = VideoStreaming(panoramaVideoPlayback)
        // Uses method references to route SDK events to this instance's cache state, cache
        // progress, pts and close handlers.
        sdkEvent = SDKEvent(VideoPlayRemoteSDKEventHandler(::eventCacheStateChanged, ::eventCacheProgressNotify, ::eventVideoPlayPts, ::eventVideoPlayClosed))
    }

    override fun setDataSource(fd: AssetFileDescriptor) {
        Log.i(TAG, "-------------setDataSource---------------------")
    }

    override fun setPlayDataSourceParams(
        isLocal: Boolean,
        uri: Uri?,
        mUrl: String,
        fileId: String?,
        type: Int,
        name: String?,
        create_date: Long,
        size: Long,
        durationTime: Long,
        headers: Map<String, String>?
    ) {
        // fileId must be a non-null decimal string. A null value throws NullPointerException and
        // any other text throws NumberFormatException.
        curVideoFile = ICatchFile(fileId!!.toInt(), type, mUrl, name, create_date)
        Log.i(TAG, "-------------setPlayDataSourceParams---------------------playICatchFile:$curVideoFile")
    }

    override fun start() {
        Log.i(TAG, "-------------start---------------------")
    }

    override fun pause() {
        Log.i(TAG, "-------------pause---------------------")
    }

    override fun stop() {
        Log.i(TAG, "-------------stop---------------------")
    }

    override fun prepareAsync() {
        Log.i(TAG, "-------------prepareAsync---------------------")
    }

    override fun reset() {
        Log.i(TAG, "-------------reset---------------------")
    }

    override fun isPlaying(): Boolean {
        return isPlaying
    }

    override fun seekTo(time: Long) {
        Log.i(TAG, "-------------seekTo--------------------------")
    }

    override fun release() {
        Log.i(TAG, "-------------release---------------------")
        // The value 1 is passed straight to removeSurface, and the teardown runs asynchronously on
        // scope.
        destroyVideo(1)
    }

    override fun getCurrentPosition(): Long {
        return progress
    }

    override fun getDuration(): Long {
        return videoDuration
    }

    override fun getBufferedPercentage(): Int {
        return bufferedPercentage
    }

    override fun setSurface(surface: Surface) {
        Log.i(TAG, "-------------setSurface---------------------")
    }

    override fun setDisplay(holder: SurfaceHolder) {
    }

    /**
     * Reads the screen size, not the view size, and applies it again to the streaming view area.
     */
    override fun onLayoutChange() {
        val screenWidth = DisplayHelper.getScreenWidth(context)
        val screenHeight = DisplayHelper.getScreenHeight(context)
        videoStreaming.setViewParam(screenWidth, screenHeight)
        videoStreaming.setSurfaceViewArea()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.i(TAG, "-------------surfaceCreated -- do initSurface and play")
        // The surface is bound before play() so the stream has somewhere to render; enableRender
        // is always true.
        videoStreaming.initSurface(enableRender, holder)
        var width = DisplayHelper.getScreenWidth(context)
        var height = DisplayHelper.getScreenHeight(context)
        Log.i(TAG, "-----SurfaceViewWidth=$width SurfaceViewHeight=$height")
        // If the screen size reads as zero or negative, a size of 1080 by 1920 is used instead.
        if (width <= 0 || height <= 0) {
            width = 1080
            height = 1920
        }
        videoStreaming.setViewParam(width, height)
        // Playback begins here rather than in start(); with the mode at IDLE, this call opens the
        // stream. In any other mode the surface is only rebound.
        if (videoPbMode == VideoPbMode.MODE_VIDEO_IDLE) {
            play()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.i(TAG, "-------------surfaceChanged---------------------")
        // Uses the surface's own size, whereas surfaceCreated and onLayoutChange use the screen
        // size.
        videoStreaming.setDrawingArea(width, height)
    }

    override fun getTcpSpeed(): Long {
        return 0
    }

    override fun setVolume(v1: Float, v2: Float) {
        Log.i(TAG, "-------------setVolume---------------------")
    }

    override fun setLooping(isLooping: Boolean) {
        Log.i(TAG, "-------------setLooping---------------------")
    }

    override fun setOptions() {
        Log.i(TAG, "-------------setOptions---------------------")
    }

    override fun setSpeed(speed: Float) {
        Log.i(TAG, "-------------setSpeed---------------------")
    }

    override fun getSpeed(): Float {
        return 0f
    }

    /**
     * An arg1 of 1 means caching began and 2 means it ended; any other value is only logged. For
     * example, a 1 followed by a 2 sets isPlaying to false, then back to true, and turns progress
     * updates back on.
     */
    private fun eventCacheStateChanged(msg: Message) {
        Log.i(TAG, "EVENT_CACHE_STATE_CHANGED ---------msg.arg1 = " + msg.arg1)
        if (!cacheFlag) {
            return
        }
        if (msg.arg1 == 1) {
            isPlaying = false
            waitForCaching = true
        } else if (msg.arg1 == 2) {
            isPlaying = true
            waitForCaching = false
            needUpdateSeekBar = true
        }
    }

    /**
     * msg.obj must be a Double, otherwise the cast throws ClassCastException.
     */
    private fun eventVideoPlayPts(msg: Message) {
        val temp = msg.obj as Double
        Log.i("SeekbarProgress", "EVENT_VIDEO_PLAY_PTS ---------temp = $temp")
        isPlaying = true
        updatePbSeekbar(temp)
    }

    /**
     * Called by both the pts event and the frame listener set in play(). It updates only in PLAY
     * mode, so timestamps that arrive while paused or idle are dropped.
     */
    private fun updatePbSeekbar(pts: Double) {
        if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY && needUpdateSeekBar) {
            currentTime = pts
            // The value is truncated, not rounded, so 3.999 becomes 399.
            progress = (pts * 100).toInt().toLong()

            Log.i(TAG, "updatePbSeekbar pts ：$pts | SeekbarProgress : $progress ")
        }

    }

    private fun eventCacheProgressNotify(msg: Message) {
        Log.i("SeekbarProgress", "receive EVENT_CACHE_PROGRESS_NOTIFY msg.arg1=" + msg.arg1 + "waitForCaching=" + waitForCaching)
        if (!cacheFlag) {
            return
        }
        // The percentage is kept only while a stream is active, meaning neither idle nor paused,
        // and still waiting on the cache.
        if (videoPbMode != VideoPbMode.MODE_VIDEO_IDLE && videoPbMode != VideoPbMode.MODE_VIDEO_PAUSE && waitForCaching) {
            bufferedPercentage = msg.arg1
        }
    }

    private fun eventVideoPlayClosed(msg: Message) {
        // Only the first close event acts. Nothing in this class clears the flag, so later close
        // events are ignored.
        if (!receivePlayClosed) {
            receivePlayClosed = true
            Log.i(TAG, "receive EVENT_VIDEO_PLAY_CLOSED")
            // Listeners are removed before the stream stops, so no further events reach these
            // handlers during shutdown.
            scope.launch(Dispatchers.IO) {
                removeEventListener()
                withContext(Dispatchers.Main) {
                    stopVideoStream()
                }
            }

        }
    }

    internal fun stopVideoStream() {
        Log.i(TAG, "Begin stopVideoStream")
        // Runs on the main-dispatched scope. It waits one second between removing the listeners
        // and stopping the stream, and returns the mode to IDLE only after stop(), so that a later
        // play() can open a new stream.
        scope.launch {
            removeEventListener()
            delay(1000)
            videoStreaming.stop()
            withContext(Dispatchers.Main) {
                videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
            }
        }
    }

    // panorama SDK event ids used during playback
    private fun addEventListener() {
        sdkEvent.addPanoramaEventListener(67)
        sdkEvent.addPanoramaEventListener(69)
        sdkEvent.addPanoramaEventListener(72)
        sdkEvent.addPanoramaEventListener(71)
        sdkEvent.addPanoramaEventListener(78)
    }

    private fun removeEventListener() {
        sdkEvent.removePanoramaEventListener(67)
        sdkEvent.removePanoramaEventListener(69)
        sdkEvent.removePanoramaEventListener(72)
        sdkEvent.removePanoramaEventListener(71)
        sdkEvent.removePanoramaEventListener(78)
    }

    /**
     * Acts as a toggle: the same call starts, pauses or resumes playback depending on videoPbMode.
     */
    fun play() {
        if (videoPbMode == VideoPbMode.MODE_VIDEO_IDLE) {
            Log.i(TAG, "-------------start play video")
            // Listeners are registered before the stream opens, so events from the very start of
            // the stream can reach the handlers.
            addEventListener()

            videoStreaming.setFramePtsChangedListener { pts: Double ->
                //视频播放时间的回调
                updatePbSeekbar(pts)
            }
            // If the SDK reports failure, the method returns with the mode still IDLE, so a later
            // play() call starts over.
            scope.launch {
                try {
                    val playStream = safeAsync {
                        videoStreaming.play(curVideoFile, false, true)
                    }

                    if (!playStream) {
                        Log.e(TAG, "failed to startPlaybackStream")
                        return@launch
                    }
                    // Setting these flags opens the gates in the cache and timestamp handlers.
                    videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
                    cacheFlag = true
                    waitForCaching = true
                    needUpdateSeekBar = true
                    val length = safeAsyncInt {
                        panoramaVideoPlayback.length
                    }

                    withContext(Dispatchers.Main) {
                        videoDuration = length.toLong()
                        // The duration text is built from length / 100, so a length of 6000 passes
                        // 60 to the formatter.
                        timeDuration = ConvertTools.secondsToMinuteOrHours(length / 100)
                        Log.i(TAG, "has start the GetVideoFrameThread() to get play video | videoDuration:${videoDuration} | timeDuration:${timeDuration}")
                    }

                } catch (e: IchGLFormatNotSupportedException) {
                    // An unsupported format is only logged, and the mode stays IDLE.
                    e.printStackTrace()
                    Log.e(TAG, "failed to startPlaybackStream:$e -- > video_format_not_support")
                    withContext(Dispatchers.Main) {
                    }
                }

            }

        } else if (videoPbMode == VideoPbMode.MODE_VIDEO_PAUSE) {
            resumeVideoPb()
        } else if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
            pauseVideoPb()
        }
    }

    /**
     * The mode becomes PLAY only if resumePlayback reports success. On failure it stays PAUSE, and
     * the next play() tries to resume again.
     */
    private fun resumeVideoPb() {
        Log.i(TAG, "mode == MODE_VIDEO_PAUSE")
        scope.launch {
            val ret = safeAsync {
                panoramaVideoPlayback.resumePlayback()
            }

            if (!ret) {
                Log.i(TAG, "failed to resumePlayback")
                return@launch
            }
            videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
        }
    }

    /**
     * The mode becomes PAUSE only on success. On failure it stays PLAY, so the next play() tries
     * to pause again.
     */
    private fun pauseVideoPb() {
        Log.i(TAG, "begin pause the playing")
        scope.launch {
            val ret = safeAsync {
                panoramaVideoPlayback.pausePlayback()
            }

            if (!ret) {
                Log.i(TAG, "failed to pausePlayback")
                return@launch
            }
            videoPbMode = VideoPbMode.MODE_VIDEO_PAUSE
            isPlaying = false
        }
    }

    /**
     * Formatted duration text, written once a stream has started.
     */
    private var timeDuration: String = ""
    /**
     * Listeners are removed first so no events arrive while the surface and stream are torn down,
     * and stop() runs before release().
     */
    private fun destroyVideo(videoTye: Int) {
        scope.launch {
            removeEventListener()

            videoStreaming.removeSurface(videoTye)
            videoStreaming.stop()
            videoStreaming.release()
        }
    }


}
