/*
 * Plays a camera's live preview stream into this view's surface and keeps it running through
 * surface, lifecycle, mode-change and recording events. When the surface is created, a surface
 * context is bound to previewPlayback for rendering. Size changes set its viewport, and destroying
 * the surface detaches it and stops the stream. start and stop run the blocking playback calls on
 * the IO dispatcher through coroutineScope, report to playerEvent, and use the
 * invokingStart/invokingStop flags and isStreamReady to drop overlapping calls. Mode switches stop
 * and then restart the stream, recording events restart it with fresh parameters, and
 * onLifeDestroy unregisters everything and cancels pending work.
 */
package com.obtafen.icatch.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder

import com.obtafen.chipCorefactory.DeviceSystemEventMonitorDispatcherCenter
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface
import com.obtafen.icatch.ModeChangeMonitor
import com.obtafen.icatch.RecordActionMonitor
import com.obtafen.icatch.compoment.ICatchPreview
import com.obtafen.icatch.compoment.ICatchSyncData
import com.obtafen.icatch.core.ICatchCore
import com.icatch.mobilecam.DataConvert.StreamInfoConvert
import com.icatch.mobilecam.SdkApi.PanoramaPreviewPlayback
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException
import com.evsalor.pancam.customer.surface.ICatchSurfaceContext
import com.evsalor.reliant.customer.type.ICatchH264StreamParam
import com.evsalor.reliant.customer.type.ICatchJPEGStreamParam
import com.evsalor.reliant.customer.type.ICatchStreamParam

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ICatchPreViewSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AbsLivePreviewSurface(context, attrs, defStyleAttr) {
    private val TAG = ICatchPreViewSurfaceView::class.java.simpleName
    /**
     * Built once from the core's preview client; every start, stop, render and surface call in
     * this class goes through this one object.
     */
    private val previewPlayback: PanoramaPreviewPlayback = PanoramaPreviewPlayback(ICatchCore.getPreviewClient())
    /**
     * Becomes true only after previewPlayback.start returns 2. While it is true, start returns at
     * once; stop and refreshStream tear down only when it is true.
     */
    private var isStreamReady = false
    private var iCatchSurfaceContext: ICatchSurfaceContext? = null
    private var isInited = false
    /**
     * Re-entry guards: while a flag is true, another call to the matching method returns without
     * doing anything.
     */
    var invokingStart = false
    var invokingStop = false
    var invokingRelease = false // 释放资源
    /** The last stop's teardown; a start waits for it before it plays. */
    private var stopJob: Job? = null
    /**
     * Set in release's finally block; it is read only in onLifeResume's log.
     */
    private var isReleaseBySurfaceView = false

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        Log.i(TAG, "Preview--> onSurfaceCreated")
        iCatchSurfaceContext = ICatchSurfaceContext(holder.surface)
        // The retry reads the field again after the delay, so it uses whatever context is current
        // then, and its result is not checked.
        if(!previewPlayback.enableCommonRender(iCatchSurfaceContext)){
            // 启用渲染失败时，延迟1秒后重试一次
            coroutineScope.launch {
                delay(1000)
                previewPlayback.enableCommonRender(iCatchSurfaceContext)
            }
        }
    }

    override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.i(TAG, "Preview--> onSurfaceChanged")
        // The viewport always starts at the origin and covers the whole new surface size.
        setDrawingArea(width, height)
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        Log.i(TAG, "Preview--> onSurfaceDestroyed --> release")
        // release detaches the surface from playback before it stops the stream.
        release()
    }

    init {

        ICatchSyncData.getInstance().addModeChangeMonitor(object : ModeChangeMonitor {
            override fun startingChange(workModeValue: String) {
                Log.i(TAG, "Preview--> observer startingChange 正在切换模式 调用 stop")
                // Stops before the switch and starts after it; the success flag passed to
                // finishChange is ignored.
                stop()
            }

            override fun finishChange(workModeValue: String, success: Boolean) {
                Log.i(TAG, "Preview--> observer finishChange  切换模式完成need start")
                start()

            }

        })

        ICatchPreview.addRecordActionMonitor(object : RecordActionMonitor {
            override fun startRecordingEvent() {
                // 录制开始时，重新获取码流参数并重启预览
                refreshStream()
            }

            override fun finishRecordingEvent() {
                // 录制结束时，重新获取码流参数并重启预览
                refreshStream()
            }
        })

        // Only read in onLifeResume's log message.
        isInited = true
    }

    /**
     * Acts only while a stream is running; if none is running, nothing happens and no start is
     * triggered. isStreamReady is cleared first so the start at the end is not rejected by its
     * early return. start then calls getStreamParam again, which picks up the new recording
     * parameters.
     */
    private fun refreshStream() {
        if (isStreamReady) {
            isStreamReady = false
            stopJob = coroutineScope.launch(Dispatchers.IO) {
                previewPlayback.stop()
                handler.post {
                    playerEvent?.onPreviewStop()
                }
                start()
            }
        }

    }

    private fun setDrawingArea(width: Int, height: Int) {
        Log.i(TAG, "Preview--> onSurfaceChanged --> setDrawingArea:width:${width} | height:${height} | previewPlayback: ${previewPlayback} | iCatchSurfaceContext:| ${iCatchSurfaceContext}")
        try {
            // Does nothing while no context exists, which is before onSurfaceCreated or after
            // release.
            iCatchSurfaceContext?.setViewPort(0, 0, width, height);
        } catch (e: IchGLSurfaceNotSetException) {
            e.printStackTrace()
            Log.i(TAG, "Preview--> setDrawingArea IchGLSurfaceNotSetException:$e")
        }
    }

    /**
     * Never returns null. With no stream info, or with a codec other than "MJPG" or "H264", it
     * falls back to H264 at 1920x960, 30 fps. For example, info with codec "MJPG", 1280x720 and 30
     * fps gives a JPEG param with those values and the info's bitrate.
     */
    private fun getStreamParam(): ICatchStreamParam? {
        var iCatchStreamParam: ICatchStreamParam? = null
        val streamUrl: String? = ICatchPreview.getPreviewStreamInfo()
        Log.d(TAG, "Preview--> getStreamParam streamUrl=[${streamUrl}]")
        val streamInfo = StreamInfoConvert.convertToStreamInfoBean(streamUrl)
        Log.d(TAG, "Preview--> getStreamParam streamInfo =[${streamInfo}]")
        if (null == streamInfo) {
            iCatchStreamParam = ICatchH264StreamParam(1920, 960, 30)
        } else {
            if (streamInfo.mediaCodecType == "MJPG") {
                iCatchStreamParam = ICatchJPEGStreamParam(
                    streamInfo.width,
                    streamInfo.height,
                    streamInfo.fps,
                    streamInfo.bitrate
                )
            } else if (streamInfo.mediaCodecType == "H264") {
                iCatchStreamParam = ICatchH264StreamParam(
                    streamInfo.width,
                    streamInfo.height,
                    streamInfo.fps,
                    streamInfo.bitrate
                )
            } else {
                iCatchStreamParam = ICatchH264StreamParam(1920, 960, 30)
            }

        }
        Log.d(TAG, "Preview--> getStreamParam iCatchStreamParam =[${iCatchStreamParam}]")
        return iCatchStreamParam
    }

    override fun onLifeResume() {
        Log.i(TAG, "Preview--> onLifeResume,恢复凌阳实时预览 isInited = $isInited isReleaseBySurfaceView=$isReleaseBySurfaceView")
        start()
    }

    override fun onLifePause() {
        Log.i(TAG, "Preview--> onLifePause,停止凌阳播放器实时预览，调用stop")
        stop()
    }

    override fun onLifeDestroy() {
        Log.i(TAG, "Preview--> onLifeDestroy")
        // Monitors are removed first so no new start or stop comes in. Queued handler work is then
        // dropped, and the job and finally the whole scope are cancelled, after which
        // coroutineScope launches no more work.
        ICatchSyncData.getInstance().removeModeChangeMonitor()
        ICatchPreview.removeRecordActionMonitor()
        handler.removeCallbacksAndMessages(null)
        previewJob?.cancel()
        coroutineScope.cancel()
    }

    @Synchronized
    fun start() {
        if (invokingStart) return
        invokingStart = true
        Log.i(TAG, "Preview--> start begain -- 开始播放 :${isStreamReady} ,${previewPlayback}")
        if (isStreamReady) {
            invokingStart = false
            return
        } else {
            try {
                // invokingStart stays true until the coroutine finishes or a stop cancels it, so
                // calls made during a start attempt are ignored. A stop called before this start
                // tears its stream down first.
                val stopping = stopJob
                previewJob = coroutineScope.launch(Dispatchers.IO) {
                    try {
                    stopping?.join()
                    withContext(Dispatchers.Main) {
                    }
                    val retValue = previewPlayback.start(getStreamParam(), false)
                    // A stop that cancelled this start while the SDK was starting the stream
                    // tears the stream down here; the next start waits for it.
                    if (!isActive) {
                        if (retValue == 2) previewPlayback.stop()
                        return@launch
                    }
                    // For any result other than 2 no stream runs. The coroutine waits a second,
                    // clears invokingStart and calls start again, repeating until 2 comes back.
                    if (retValue != 2) {
                        Log.i(TAG, "Preview-->retValue != Tristate.NORMAL时调用 stop ")
                        delay(1000)
                        invokingStart = false
                        start()
                        return@launch
                    }
                    isStreamReady = (retValue == 2)
                    Log.i(TAG, "Preview--> start end :code=$retValue , ${retValue == 2} , ${isStreamReady}")
                    // Called on the IO thread, whereas onPreviewStop is posted through handler.
                    playerEvent?.onPreviewPlay()
                    withContext(Dispatchers.Main) {
                    }
                    invokingStart = false
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        e.printStackTrace()
                        Log.i(TAG, "Preview--> start error :error:$e")
                        playerEvent?.onPreviewError()
                        Handler(Looper.getMainLooper()).post { DeviceSystemEventMonitorDispatcherCenter.dispatchPreviewStreamFailed() }
                        invokingStart = false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.i(TAG, "Preview--> start error :error:$e")
                playerEvent?.onPreviewError()
                Handler(Looper.getMainLooper()).post { DeviceSystemEventMonitorDispatcherCenter.dispatchPreviewStreamFailed() }
                invokingStart = false
            }
        }
    }

    @Synchronized
    fun stop() {
        if (invokingStop) return
        invokingStop = true
        Log.i(TAG, "Preview--> stop")
        if (invokingStart && previewJob != null) {
            previewJob?.cancel()
            stopJob = previewJob
            invokingStart = false
        }
        if (isStreamReady) {
            isStreamReady = false
            // invokingStop stays true until the playback has stopped and onPreviewStop has been
            // posted. isStreamReady is already false, so a start can be called before this
            // teardown finishes; it plays once the teardown is done, and is not cancelled by it.
            stopJob = coroutineScope.launch(Dispatchers.IO) {
                previewPlayback.stop()
                handler.post {
                    playerEvent?.onPreviewStop()
                }
                invokingStop = false
            }
        } else {
            invokingStop = false
        }
    }

    /**
     * Not synchronized; invokingRelease is its only re-entry guard.
     */
    fun release() {
        if (invokingRelease) return
        invokingRelease = true
        try {
            // Runs only while a context exists. Setting it to null makes later setDrawingArea
            // calls and repeated releases skip it.
            iCatchSurfaceContext?.run {
                previewPlayback.removeSurface(1, iCatchSurfaceContext)
                iCatchSurfaceContext = null
                Log.d(TAG, "Preview--> release")
            }
            invokingRelease = false
            Log.i(TAG, "Preview-->release()方法时调用 stop ")
            stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after both the success path and the caught-exception path, so the guard never
            // stays set.
            isReleaseBySurfaceView = true
            invokingRelease = false
        }
    }
}
