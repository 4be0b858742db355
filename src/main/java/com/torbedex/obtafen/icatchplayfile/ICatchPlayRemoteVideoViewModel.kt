/*
 * Drives playback of a video file streamed from the camera and keeps a VideoPbView in step with
 * it. initPlayer must run first, because it fills every lateinit field that the other methods
 * read. play() then acts as a three-state switch on videoPbMode: IDLE starts the stream, PLAY
 * pauses it and PAUSE resumes it. SDK events are delivered through VideoPlayRemoteSDKEventHandler
 * to the private event* callbacks, which update the loading circle, buffer progress and seekbar
 * position. Those callbacks are gated by cacheFlag, waitForCaching, needUpdateSeekBar and
 * videoPbMode. Seekbar values are hundredths of a pts unit, so pts 12.34 maps to progress 1234.
 */
package com.torbedex.obtafen.icatchplayfile

import android.app.Activity
import android.content.Context
import android.os.Message
import android.util.Log
import android.view.SurfaceHolder
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import com.obtafen.chipCorefactory.safeAsyncInt
import com.obtafen.frame.safeAsync
import com.obtafen.icatch.compoment.ICatchPreview
import com.obtafen.icatch.compoment.ICatchSyncData
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.player.VideoPbView
import com.obtafen.icatch.player.VideoPlayRemoteSDKEventHandler
import com.icatch.mobilecam.Function.SDKEvent
import com.icatch.mobilecam.Function.streaming.VideoStreaming
import com.icatch.mobilecam.SdkApi.FileOperation
import com.icatch.mobilecam.SdkApi.PanoramaVideoPlayback
import com.icatch.mobilecam.data.Mode.VideoPbMode
import com.icatch.mobilecam.utils.ConvertTools
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException
import com.evsalor.reliant.customer.type.ICatchFile
import com.landerex.actioncamera.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ICatchPlayRemoteVideoViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    CameraDataStoreTaskViewModelProxy(lifecycleOwner, context) {

    lateinit var activity: Activity
    lateinit var videoPbView: VideoPbView
    lateinit var panoramaVideoPlayback: PanoramaVideoPlayback
    lateinit var curVideoFile: ICatchFile
    lateinit var fileOperation: FileOperation
    lateinit var videoStreaming: VideoStreaming
    lateinit var sdkEvent: SDKEvent
    /**
     * Seekbar length taken from videoTempDuration, in the same hundredths units as the progress.
     * It stays 0 until a stream has started, and setTimeLapsedValue skips its end-of-video check
     * while it is 0.
     */
    private var videoDuration = 0

    private var videoPbMode = VideoPbMode.MODE_VIDEO_IDLE

    /**
     * Set only after startPlaybackStream succeeds and never cleared here, so cache events that
     * arrive before the first successful start are ignored.
     */
    private var cacheFlag = false
    /**
     * True while the SDK reports caching (arg1 == 1). Only then does eventCacheProgressNotify
     * forward the load percent.
     */
    private var waitForCaching = false
    private var enableRender = false
    /**
     * Seekbar position that was last committed by a user seek, clamped to at most videoDuration -
     * 100.
     */
    private var lastSeekBarPosition = 0
    /**
     * Cleared while the user drags the thumb so that pts updates do not move it under the finger.
     * It is set again once the seek finishes or caching ends.
     */
    private var needUpdateSeekBar = true
    private var currentTime: Double = -1.0


    /**
     * Must be called before any other method; otherwise reading a lateinit field throws
     * UninitializedPropertyAccessException. VideoStreaming wraps the panoramaVideoPlayback
     * instance held by ICatchCore, and the handler routes four SDK event kinds to this class's
     * private callbacks.
     */
    fun initPlayer(activity: Activity, curVideoFile: ICatchFile, videoPbView: VideoPbView) {
        this.activity = activity
        this.videoPbView = videoPbView
        fileOperation = ICatchCore.fileOperation
        panoramaVideoPlayback = ICatchCore.panoramaVideoPlayback
        videoStreaming = VideoStreaming(panoramaVideoPlayback)
        var handler = VideoPlayRemoteSDKEventHandler(::eventCacheStateChanged, ::eventCacheProgressNotify, ::eventVideoPlayPts, ::eventVideoPlayClosed)
        sdkEvent = SDKEvent(handler)
        this.curVideoFile = curVideoFile
        val fileName = curVideoFile.fileName
        // Keeps the text after the last "/", so "/DCIM/A.MP4" shows as "A.MP4". If there is no
        // slash, lastIndexOf returns -1 and the whole name is kept.
        val videoNameTxv = fileName.substring(fileName.lastIndexOf("/") + 1)
        this.videoPbView.setVideoNameTxv(videoNameTxv)
    }

    fun play() {
        // play
        if (videoPbMode == VideoPbMode.MODE_VIDEO_IDLE) {
            Log.i(TAG, "start play video")

            // Listeners are registered before the stream starts so that no early cache or pts
            // event is missed.
            addEventListener()
            // The frame pts listener and eventVideoPlayPts both feed updatePbSeekbar, which
            // filters on mode and needUpdateSeekBar.
            videoStreaming.setFramePtsChangedListener { pts ->
                updatePbSeekbar(pts)
            }
            showLoading()
            scope.launch {
                try {
                    val playRet = safeAsync {
                        panoramaVideoPlayback.startPlaybackStream(curVideoFile)
                    }
                    dismissLoading()
                    // On failure videoPbMode stays IDLE, so the next play() call tries a full
                    // start again.
                    if (!playRet) {
                        Log.e(TAG, "failed to startPlaybackStream")
                        videoPbView.playFailed()
                        return@launch
                    }
                    // Mode, caching flags and seekbar updates are switched on only after a
                    // successful start, which lets the event callbacks begin acting on SDK events.
                    videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
                    cacheFlag = true
                    waitForCaching = true
                    needUpdateSeekBar = true
                    // getLength
                    val getLength = safeAsyncInt {
                        panoramaVideoPlayback.videoTempDuration
                    }
                    withContext(Dispatchers.Main){
                        videoPbView.showLoadingCircle(true)
                        Log.i(TAG, "seekBar.getProgress() =" + videoPbView.getSeekBarProgress())
                        videoDuration = getLength.toInt()
                        Log.i(TAG, "end getLength = $getLength")
                        videoPbView.setPlayBtnSrc(R.drawable.ic_pause_white_36dp)
                        videoPbView.setSeekbarEnabled(true)
                        videoPbView.setTimeLapsedValue("00:00")
                        // getLength is in hundredths, so a value of 6000 shows as 60 seconds,
                        // while the seekbar max stays at the raw 6000.
                        videoPbView.setTimeDurationValue(ConvertTools.secondsToMinuteOrHours(getLength / 100))
                        videoPbView.setSeekBarMaxValue(getLength.toInt())
                        videoPbView.setDownloadBtnEnabled(false)
                        Log.i(TAG, "has start the GetVideoFrameThread() to get play video")
                    }
                } catch (e: IchGLFormatNotSupportedException) {
                    e.printStackTrace()
                    Log.e(TAG, "failed to startPlaybackStream:$e -- > video_format_not_support")
                    withContext(Dispatchers.Main){
                        videoPbView.playFailed()
                    }
                }
            }
        } else if (videoPbMode == VideoPbMode.MODE_VIDEO_PAUSE) {
            // resume
            resumeVideoPb()
        } else if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
            // pause
            pauseVideoPb()
        }
    }

    /**
     * The button and mode change only when resumePlayback reports success; on failure the state
     * stays PAUSE.
     */
    private fun resumeVideoPb() {
        Log.i(TAG, "mode == MODE_VIDEO_PAUSE")
        showLoading()
        scope.launch {
            val resumePlaybackRet = safeAsync {
                panoramaVideoPlayback.resumePlayback()
            }
            dismissLoading()
            if (!resumePlaybackRet) {
                Log.i(TAG, "failed to resumePlayback")
                return@launch
            }
            videoPbView.setPlayBtnSrc(R.drawable.ic_pause_white_36dp)
            videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
            videoPbView.setDownloadBtnEnabled(false)
        }

    }

    /**
     * On success it switches to PAUSE and enables the download button, which play mode disables.
     * After that, cache progress events are ignored until playback resumes.
     */
    private fun pauseVideoPb() {
        Log.i(TAG, "begin pause the playing")
        showLoading()
        scope.launch {
            val pausePlaybackRet = safeAsync {
                panoramaVideoPlayback.pausePlayback()
            }
            dismissLoading()
            if (!pausePlaybackRet) {
                Log.i(TAG, "failed to pausePlayback")
                return@launch
            }
            videoPbView.setPlayBtnSrc(R.drawable.ic_play_arrow_white_36dp)
            videoPbMode = VideoPbMode.MODE_VIDEO_PAUSE
            videoPbView.showLoadingCircle(false)
            videoPbView.setDownloadBtnEnabled(true)
        }

    }

    /**
     * Commits a drag. Within 500 units of the end the seekbar is disabled, and within 100 units
     * the target is pulled back. Example: videoDuration 6000 and thumb 5950 give a difference of
     * 50, so the seek goes to 5900, the label reads 59 and the seekbar is locked.
     */
    fun seekBarOnStopTrackingTouch() {
        Log.d(
            TAG,
            "seekBarOnStopTrackingTouch lastSeekBarPosition=" + lastSeekBarPosition + " videoDuration=" + videoDuration
        )
        val seekBarPosition = videoPbView.getSeekBarProgress()
        if (videoDuration - seekBarPosition < 500) {
            videoPbView.setSeekbarEnabled(false)
        }
        if (videoDuration - seekBarPosition < 100) {
            lastSeekBarPosition = videoDuration - 100
            videoPbView.setSeekBarProgress(lastSeekBarPosition)
        } else {
            lastSeekBarPosition = seekBarPosition
        }

        videoPbView.setTimeLapsedValue(
            ConvertTools.secondsToMinuteOrHours(lastSeekBarPosition / 100)
        )
        showLoading()
        scope.launch(Dispatchers.IO) {
            // Converts hundredths back to pts, so position 1234 seeks to 12.34.
            if (!panoramaVideoPlayback.videoSeek(lastSeekBarPosition / 100.0)) {
                panoramaVideoPlayback.resumePlayback()
                withContext(Dispatchers.Main){
                    dismissLoading()
                    videoPbView.setPlayBtnSrc(R.drawable.ic_pause_white_36dp)
                    videoPbView.setDownloadBtnEnabled(false)
                }
                // Whether or not the seek succeeds, the mode returns to PLAY and thumb updates
                // resume.
                videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
                needUpdateSeekBar = true
                return@launch
            }
            // Waits 200 ms after a successful seek before resuming playback.
            delay(200)
            panoramaVideoPlayback.resumePlayback()
            withContext(Dispatchers.Main){
                dismissLoading()
                videoPbView.setPlayBtnSrc(R.drawable.ic_pause_white_36dp)
                videoPbView.setDownloadBtnEnabled(false)
            }
            videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
            needUpdateSeekBar = true
        }
    }

    /**
     * Called when a drag begins: it stops thumb updates, remembers the start position and pauses
     * the stream. Setting the mode to PAUSE makes cache progress and pts events ignored until the
     * drag is committed.
     */
    fun seekBarOnStartTrackingTouch() {
        needUpdateSeekBar = false
        lastSeekBarPosition = videoPbView.getSeekBarProgress()
        panoramaVideoPlayback.pausePlayback()
        videoPbView.showLoadingCircle(false)
        videoPbMode = VideoPbMode.MODE_VIDEO_PAUSE
    }


    /**
     * Updates the elapsed label from a progress value. When updates are active and the duration is
     * known, it also locks the seekbar within 500 units of the end, matching the check in
     * seekBarOnStopTrackingTouch.
     */
    fun setTimeLapsedValue(progress: Int) {
        if (needUpdateSeekBar && videoDuration > 0) {
            if (videoDuration - progress < 500) {
                Log.i(TAG, "setTimeLapsedValue setSeekbarEnabled")
                videoPbView.setSeekbarEnabled(false)
            }
        }
        videoPbView.setTimeLapsedValue(
            ConvertTools.secondsToMinuteOrHours(progress / 100)
        )
    }

    fun initSurface(surfaceHolder: SurfaceHolder) {
        Log.i(TAG, "begin initSurface")
        // The view size is passed on only when enableRender is false. A width or height that is
        // not positive is replaced by a 1080x1920 default.
        videoStreaming.initSurface(enableRender, surfaceHolder)
        if (!enableRender) {
            var surfaceViewWidth: Int = videoPbView.getSurfaceViewWidth()
            var surfaceViewHeight: Int = videoPbView.getSurfaceViewHeight()
            Log.i(
                TAG, "SurfaceViewWidth=" + surfaceViewWidth +
                        " SurfaceViewHeight=" + surfaceViewHeight
            )
            if (surfaceViewWidth <= 0 || surfaceViewHeight <= 0) {
                surfaceViewHeight = 1920
                surfaceViewWidth = 1080
            }
            videoStreaming.setViewParam(surfaceViewWidth, surfaceViewHeight)
        }
        Log.i(TAG, "end initSurface")
    }

    fun isAppBackground() {
        stopVideoStream()
    }

    /**
     * arg1 == 1 means caching has started: the circle shows and load percent is forwarded. arg1 ==
     * 2 means caching has ended: the circle hides and seekbar updates resume. Any other value
     * changes nothing.
     */
    private fun eventCacheStateChanged(msg: Message) {
        Log.i(TAG, "EVENT_CACHE_STATE_CHANGED ---------msg.arg1 = " + msg.arg1)
        if (!cacheFlag) {
            return
        }
        if (msg.arg1 == 1) {
            videoPbView.showLoadingCircle(true)
            waitForCaching = true
        } else if (msg.arg1 == 2) {
            videoPbView.showLoadingCircle(false)
            waitForCaching = false
            needUpdateSeekBar = true
        }
    }

    private fun eventVideoPlayPts(msg: Message) {
        // The cast throws if msg.obj is not a Double.
        val temp = msg.obj as Double
        Log.i("SeekbarProgress", "EVENT_VIDEO_PLAY_PTS ---------temp = $temp")
        updatePbSeekbar(temp)
    }

    /**
     * arg1 is used as the load percent, shown only while waiting for caching; arg2 is used as the
     * seekbar's secondary (buffered) progress. Events are dropped before the first start and while
     * idle or paused.
     */
    private fun eventCacheProgressNotify(msg: Message) {
        Log.i(
            "SeekbarProgress",
            "receive EVENT_CACHE_PROGRESS_NOTIFY msg.arg1=" + msg.arg1 + "waitForCaching=" + waitForCaching
        )
        if (!cacheFlag) {
            return
        }
        if (videoPbMode == VideoPbMode.MODE_VIDEO_IDLE || videoPbMode == VideoPbMode.MODE_VIDEO_PAUSE) {
            return
        }
        if (waitForCaching) {
            videoPbView.setLoadPercent(msg.arg1)
        }
        videoPbView.setSeekBarSecondProgress(msg.arg2)
    }

    /**
     * Listeners are removed on IO, and the mode is reset to IDLE on the main thread. The next
     * play() therefore does a full restart with fresh listeners.
     */
    private fun eventVideoPlayClosed(msg: Message){
        Log.i(TAG, "receive EVENT_VIDEO_PLAY_CLOSED")
        scope.launch(Dispatchers.IO){
            removeEventListener()
            withContext(Dispatchers.Main){
                videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
                videoPbView.setPlayBtnSrc(R.drawable.ic_play_arrow_white_36dp)
            }
        }
    }

    /**
     * Moves the thumb only while playing and not dragging. pts 12.34 becomes progress 1234, which
     * is posted to handler so the view is touched on its thread.
     */
    private fun updatePbSeekbar(pts: Double) {
        if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY && needUpdateSeekBar) {
            currentTime = pts
            val progress = (pts * 100).toInt()
            handler.post {
                Log.i(
                    "SeekbarProgress",
                    "updatePbSeekbar pts ：$pts | SeekbarProgress : $progress "
                )
                videoPbView.setSeekBarProgress(progress)
            }
        }
    }

    /**
     * The same five event IDs must be passed to removeEventListener so that every registration is
     * undone.
     */
    private fun addEventListener() {
        sdkEvent.addPanoramaEventListener(67)
        sdkEvent.addPanoramaEventListener(69)
        sdkEvent.addPanoramaEventListener(72)
        sdkEvent.addPanoramaEventListener(71)
        sdkEvent.addPanoramaEventListener(78)
    }

    private suspend fun removeEventListener() {
        sdkEvent.removePanoramaEventListener(67)
        sdkEvent.removePanoramaEventListener(69)
        sdkEvent.removePanoramaEventListener(72)
        sdkEvent.removePanoramaEventListener(71)
        sdkEvent.removePanoramaEventListener(78)
    }

    /**
     * Removes listeners, stops streaming and resets the view to IDLE. It is also reached when the
     * app goes to the background and from back().
     */
    internal fun stopVideoStream() {
        Log.i(TAG, "Begin stopVideoStream")
        scope.launch {
            removeEventListener()
            videoStreaming.stop()
            withContext(Dispatchers.Main) {
                videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
                videoPbView.setPlayBtnSrc(R.drawable.ic_play_arrow_white_36dp)
            }
        }
    }

    /**
     * Runs in the order listeners, surface, stop, release. iCatchSphereType is passed through to
     * removeSurface unchanged.
     */
    fun destroyVideo(iCatchSphereType: Int) {
        scope.launch {
            removeEventListener()
            videoStreaming.removeSurface(iCatchSphereType)
            videoStreaming.stop()
            videoStreaming.release()
        }

    }

    /**
     * Stops the stream, then switches the camera to preview mode using the current main work mode
     * from ICatchSyncData. The result is only logged, and the activity is finished on the main
     * thread either way.
     */
    fun back() {
        showLoading()
        scope.launch(Dispatchers.IO){
            removeEventListener()
            videoStreaming.stop()
            withContext(Dispatchers.Main) {
                videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
                videoPbView.setPlayBtnSrc(R.drawable.ic_play_arrow_white_36dp)
            }
            var curAliveMainWorkmodeValue = ICatchSyncData.getInstance().curAliveMainWorkmodeValue
            val changeRet = ICatchPreview.changeToPreviewMode(curAliveMainWorkmodeValue)
            Log.i(
                "ICatch",
                "Preview-->\u4fee\u6b63\u4e3a\u9884\u89c8\u6a21\u5f0f\uff0c\u786e\u4fdd\u5904\u4e8e\u9884\u89c8\u6a21\u5f0f - \u89e3\u51b3\u5728\u7528\u6237\u8fdb\u5165\u76f8\u518c\u5728\u7ebf\u9884\u89c8\u65f6\uff0c\u518d\u6b21\u56de\u5230\u62cd\u7167\u5f55\u50cf\u754c\u9762\u53d1\u751f\u5931\u8d25:changeRet$changeRet"
            )
            withContext(Dispatchers.Main){
                dismissLoading()
                activity.finish()
            }
        }
    }

    /**
     * The top and bottom bars and the more-setting layout are shown in turn, never at the same
     * time.
     */
    fun showMoreSettingLayout(isShowBar: Boolean) {
        if (isShowBar) {
            videoPbView.setBottomBarVisibility(View.GONE)
            videoPbView.setTopBarVisibility(View.GONE)
            videoPbView.setMoreSettingLayoutVisibility(View.VISIBLE)
        } else {
            videoPbView.setBottomBarVisibility(View.VISIBLE)
            videoPbView.setTopBarVisibility(View.VISIBLE)
            videoPbView.setMoreSettingLayoutVisibility(View.GONE)
        }
    }

    /**
     * Only pauses playback when it is playing; in any other mode this does nothing.
     */
    fun delete() {
        if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
            pauseVideoPb()
        }
    }

    fun setDrawingArea(windowW: Int, windowH: Int) {
        videoStreaming.setDrawingArea(windowW, windowH)
    }

    /**
     * Re-reads the current view size and reapplies it. Unlike initSurface, it has no fallback for
     * a zero size.
     */
    fun redrawSurface() {
        val surfaceViewWidth: Int = videoPbView.getSurfaceViewWidth()
        val surfaceViewHeight: Int = videoPbView.getSurfaceViewHeight()
        videoStreaming.setViewParam(surfaceViewWidth, surfaceViewHeight)
        videoStreaming.setSurfaceViewArea()
    }

    /**
     * true hides the bars, but only while playing; false always shows them.
     */
    fun showBar(isShowBar: Boolean) {
        if (isShowBar) {
            if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
                videoPbView.setBottomBarVisibility(View.GONE)
                videoPbView.setTopBarVisibility(View.GONE)
            }
        } else {
            videoPbView.setBottomBarVisibility(View.VISIBLE)
            videoPbView.setTopBarVisibility(View.VISIBLE)
            if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
            }
        }
    }

    companion object {
        val TAG: String = ICatchPlayRemoteVideoViewModel::class.java.simpleName
    }
}
