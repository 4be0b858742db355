/*
 * Plays a camera video file on a SurfaceView through the panoramic playback SDK and reports
 * playback state to an Event listener. init wires the SDK objects and registers the surface
 * callbacks, so it must run before setVideoPath or any surface event. When the surface is created,
 * the view sizes the drawing area and calls play, and when it is destroyed the stream is torn down
 * and the mode returns to idle. SDK notifications reach VideoPbHandler, which updates the
 * progress, caching and stop state through the shared mode and cache flags.
 */
package m.mifan.acase.icatch

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException
import com.evsalor.reliant.customer.type.ICatchFile

import icatch.ConvertTools
import icatch.PanoramaVideoPlayback
import icatch.SDKEvent
import icatch.VideoPbMode
import icatch.streaming.VideoFramePtsChangedListener
import icatch.streaming.VideoStreaming

import java.io.File

import m.mifan.acase.core.CameraCompat

class IcatchVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {
    private lateinit var panoramaVideoPlayback: PanoramaVideoPlayback
    private lateinit var event: Event
    private lateinit var case: IcatchCase
    private var enableRender = false
    private lateinit var videoStreaming: VideoStreaming
    private lateinit var sdkEvent: SDKEvent
    private var cacheFlag = false
    private var waitForCaching = false
    /**
     * A placeholder file; play does nothing while the current file's handle is -1, so nothing
     * starts until setVideoPath resolves a real file.
     */
    private var curVideoFile = ICatchFile(-1)
    /**
     * Drives play as a toggle: idle starts a stream, paused resumes and playing pauses.
     */
    private var videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
    private var currentTime = -1.0
    private var needUpdateSeekBar = true
    /**
     * Kept from the last start so that stopVideoStream can show the same total time again.
     */
    private var formatDuration = ""

    /**
     * Handler() in VideoPbHandler binds to the looper of the thread calling init, so SDK messages
     * are handled on that thread.
     */
    fun init(event: Event) {
        this.event = event
        holder.addCallback(this)
        case = CameraCompat.getCase() as IcatchCase
        panoramaVideoPlayback = PanoramaVideoPlayback(case.pvPlayback)
        videoStreaming = VideoStreaming(panoramaVideoPlayback)
        sdkEvent = SDKEvent(VideoPbHandler(), case.cameraControl, case.pvControl)
        // Any resize of this view pushes the parent's current size to the stream again.
        addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            redrawSurface()
        }
    }

    /**
     * If the path cannot be parsed, the previous file stays current and its name is returned.
     */
    fun setVideoPath(path: String): String {
        case.parseIcatchFileForPath(path)?.let {
            curVideoFile = it
        }
        return File(curVideoFile.filePath).name
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        videoStreaming.setDrawingArea(width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Resetting to idle here lets the next surfaceCreated start a fresh stream through play.
        destroyVideo(1)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        initSurface(holder)
        play()
    }

    private fun initSurface(surfaceHolder: SurfaceHolder) {
        videoStreaming.initSurface(
            enableRender, surfaceHolder, curVideoFile.fileWidth, curVideoFile.fileHeight
        )
        // When rendering is not enabled, the view size comes from the parent instead of the file's
        // own width and height.
        if (!enableRender) {
            var width = (parent as View).width
            var height = (parent as View).height
            // fallback size while the parent has not been laid out yet
            if (width <= 0 || height <= 0) {
                width = 1080
                height = 1920
            }
            videoStreaming.setViewParam(width, height)
        }
    }

    fun redrawSurface() {
        // Unlike initSurface this has no fallback, so the parent's raw size is used even before
        // layout.
        val width = (parent as View).width
        val height = (parent as View).height
        videoStreaming.setViewParam(width, height)
        videoStreaming.setSurfaceViewArea()
    }

    /**
     * Listeners are removed first so that no SDK message reaches the handler while the stream is
     * stopped and released.
     */
    private fun destroyVideo(iCatchSphereType: Int) {
        removeEventListener()
        videoStreaming.removeSurface(iCatchSphereType)
        videoStreaming.stop()
        videoStreaming.release()
        videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
    }

    fun addEventListener() {
        sdkEvent.addPanoramaEventListener(67)
        sdkEvent.addPanoramaEventListener(69)
        sdkEvent.addPanoramaEventListener(72)
        sdkEvent.addPanoramaEventListener(71)
        sdkEvent.addPanoramaEventListener(78)
    }

    fun removeEventListener() {
        sdkEvent.removePanoramaEventListener(67)
        sdkEvent.removePanoramaEventListener(69)
        sdkEvent.removePanoramaEventListener(72)
        sdkEvent.removePanoramaEventListener(71)
        sdkEvent.removePanoramaEventListener(78)
    }

    fun play() {
        if (curVideoFile.fileHandle == -1) {
            return
        }
        when (videoPbMode) {
            VideoPbMode.MODE_VIDEO_IDLE -> {
                addEventListener()
                if (!enableRender) {
                    videoStreaming.setFramePtsChangedListener(VideoFramePtsChangedListener { pts ->
                        updatePbSeekbar(pts)
                    })
                }

                try {
                    // A false result or an unsupported format leaves the mode idle and the
                    // listeners added, with no event sent.
                    if (!videoStreaming.play(curVideoFile, false, true)) {
                        return
                    }
                } catch (e: IchGLFormatNotSupportedException) {
                    e.printStackTrace()
                    return
                }
                event.onLoadingEvent(true)
                cacheFlag = true
                waitForCaching = true
                // The length is taken in hundredths of a second: a length of 6000 sets the
                // progress maximum to 6000 and passes 60 seconds to the formatter.
                val tempDuration = panoramaVideoPlayback.length
                event.onPlayProgressMax(tempDuration)
                formatDuration = ConvertTools.secondsToMinuteOrHours(tempDuration / 100)
                event.onPlayTimeChange("00:00", formatDuration)
                // The mode is set only after a successful start, so a failed play can be retried
                // from idle.
                videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
                event.onPlayStart(false)
            }
            VideoPbMode.MODE_VIDEO_PAUSE -> resumeVideoPb()
            VideoPbMode.MODE_VIDEO_PLAY -> pauseVideoPb()
            else -> {
            }
        }
    }

    /**
     * Progress is sent in hundredths of a second; a pts of 12.345 becomes 1234. Updates are
     * dropped unless the mode is play, so a paused or stopped stream keeps its last position.
     */
    fun updatePbSeekbar(pts: Double) {
        if (videoPbMode != VideoPbMode.MODE_VIDEO_PLAY) {
            return
        }
        if (needUpdateSeekBar) {
            currentTime = pts
            val temp = (currentTime * 100).toInt()
            event.onPlayProgressChange(temp);
        }
    }

    private fun resumeVideoPb() {
        // The mode and callback change only if the SDK accepts the resume; otherwise the view
        // stays paused.
        if (panoramaVideoPlayback.resumePlayback()) {
            videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
            event.onPlayStart(true)
        }
    }

    fun pause() {
        pauseVideoPb();
    }

    private fun pauseVideoPb() {
        if (panoramaVideoPlayback.pausePlayback()) {
            videoPbMode = VideoPbMode.MODE_VIDEO_PAUSE
            event.onLoadingEvent(false)
            event.onPlayPause()
        }
    }

    /**
     * Resets all displayed progress to zero and the time label to zero over the saved duration,
     * then returns to idle so play can start again.
     */
    fun stopVideoStream() {
        removeEventListener();
        videoStreaming.stop();
        event.onPlayProgressChange(0)
        event.onPlayCacheProgressChange(0)
        event.onLoadingEvent(false)
        event.onPlayTimeChange("00:00", formatDuration)
        event.onPlayStop()
        videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
    }

    fun formatProgress(progress: Int): String {
        // Takes the same hundredths units as the progress values, so 1234 is formatted as 12
        // seconds.
        return ConvertTools.secondsToMinuteOrHours(progress / 100)
    }

    private inner class VideoPbHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                23 -> {
                    val temp = msg.obj as Double
                    updatePbSeekbar(temp)
                }
                // Only a playing or paused stream is stopped; in idle the listeners are still
                // removed but nothing else changes.
                24 -> {
                    removeEventListener()
                    if (videoPbMode != VideoPbMode.MODE_VIDEO_PLAY && videoPbMode != VideoPbMode.MODE_VIDEO_PAUSE) {
                        return
                    }
                    // Clearing cacheFlag makes the caching messages that follow be ignored until
                    // the next start.
                    cacheFlag = false
                    stopVideoStream()
                    videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
                    event.onPlayProgressChange(0)
                }
                1537 -> {
                    if (cacheFlag) {
                        // Argument 1 shows the loading state and 2 hides it; other values are
                        // ignored.
                        if (msg.arg1 == 1) {
                            event.onLoadingEvent(true)
                            waitForCaching = true
                        } else if (msg.arg1 == 2) {
                            event.onLoadingEvent(false)
                            waitForCaching = false
                            needUpdateSeekBar = true
                        }
                    }
                }
                1538 -> {
                    // Cache updates count only while a started stream is playing; in idle or pause
                    // they are dropped.
                    if (!cacheFlag) {
                        return
                    }
                    if (videoPbMode == VideoPbMode.MODE_VIDEO_IDLE) {
                        return
                    } else if (videoPbMode == VideoPbMode.MODE_VIDEO_PAUSE) {
                        return
                    }
                    // The arg1 value goes to onLoading only while waiting for the cache, but arg2
                    // is always forwarded as cache progress.
                    if (waitForCaching) {
                        event.onLoading(msg.arg1)
                    }
                    event.onPlayCacheProgressChange(msg.arg2);
                    return
                }
                else -> {
                }
            }
        }
    }

    /**
     * Receives all playback state from this view; progress values are in hundredths of a second,
     * and onPlayStart is true when resuming from pause.
     */
    interface Event {

        fun onPlayTimeChange(progress: String, duration: String)
        fun onPlayStop()
        fun onPlayCacheProgressChange(progress: Int)
        fun onPlayStart(resume: Boolean)
        fun onLoadingEvent(loading: Boolean)
        fun onLoading(loading: Int)
        fun onPlayProgressMax(max: Int)
        fun onPlayProgressChange(progress: Int)
        fun onPlayPause()
    }
}
