/*
 * Shows a live camera preview on a SurfaceView, but only when the current camera case is an
 * IcatchCase. The surface callbacks drive it: creation wraps the holder's surface in a render
 * context and starts the stream on a background thread, a size change updates the viewport, and
 * destruction saves the work mode, removes the surface and stops. Start and stop share the
 * surfaceReady, isStreamReady and stopPending flags and lock on the view, so a queued stop is
 * flushed before the next start. Stream settings come from the case's preview stream info, with an
 * H264 1920x960 30 fps fallback.
 */
package m.mifan.acase.icatch

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException
import com.evsalor.pancam.customer.surface.ICatchSurfaceContext
import com.evsalor.reliant.customer.type.ICatchH264StreamParam
import com.evsalor.reliant.customer.type.ICatchJPEGStreamParam
import com.evsalor.reliant.customer.type.ICatchStreamParam
import icatch.PanoramaPreviewPlayback
import icatch.StreamInfoConvert
import kotlin.concurrent.thread
import m.mifan.acase.core.Case
import m.mifan.acase.core.CameraCompat

/**
 * 实时预览控件封装
 */
class IcatchPreViewSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    private var iCatchSurfaceContext: ICatchSurfaceContext? = null
    /**
     * If the active case is not an IcatchCase, both case and previewPlayback are null and the
     * stream is never started.
     */
    private val case: IcatchCase? = CameraCompat.case as? IcatchCase
    private var previewPlayback: PanoramaPreviewPlayback? = this.case?.let { PanoramaPreviewPlayback(it.previewClient) }
    private var isStreamReady: Boolean = false
    private var surfaceReady: Boolean = false
    private var stopPending: Boolean = false
    /**
     * Work mode to apply to the case before the next stream start, where -1 means none is pending;
     * init sets it to 42, so the first start applies that mode.
     */
    private var curMode: Int

    init {
        holder.addCallback(this)
        curMode=42
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        //当surfaceView的尺寸被改变时触发
        setDrawingArea(width,height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        //当surfaceView被销毁时触发 ，我们需要停止视频的预览
        surfaceReady=false
        // Saves the case's current mode so that the next start restores it; this is -1 when there
        // is no case or no mode.
        curMode=case?.workMode?:-1
        release()
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        //当surfaceView被创建时触发，我们需要初始化视频预览的surface参数
        surfaceReady=true
        initStream()
    }
    /**
     * Failures caused by the GL surface not being set yet are logged and ignored, and nothing
     * happens while previewPlayback is null.
     */
    private fun setDrawingArea(width: Int, height: Int){
        println("====setDrawingArea:${previewPlayback} , ${iCatchSurfaceContext}")
        previewPlayback?.run {
            try {
                iCatchSurfaceContext?.setViewPort(0, 0, width, height)
            } catch (e: IchGLSurfaceNotSetException) {
                e.printStackTrace()
                println("====setDrawingArea:${e}")
            }
        }
    }
    private fun initStream(){
        previewPlayback?.run {
            // A fresh context wraps the holder's surface on every creation, and release removes
            // and clears it on destroy.
            iCatchSurfaceContext = ICatchSurfaceContext(holder.surface)
            println("====setDrawingArea:initStream:$width")
            enableCommonRender(iCatchSurfaceContext)
            start()
        }
    }
    fun start(){
        thread {
            startSync()
        }
    }
    /**
     * Locks the same monitor as the worker thread in stop, so a pending stop finishes before a new
     * stream starts.
     */
    @Synchronized
    private fun startSync(){
        println("=============setDrawingArea:start:${isStreamReady} ,${surfaceReady},${previewPlayback},")
        stopPendingStream()
        // Does nothing while the surface is gone or a stream is already marked ready.
        if (surfaceReady &&!isStreamReady){
            try {
                // The pending mode is applied once and then cleared, so later restarts skip it
                // until surfaceDestroyed sets it again.
                if(curMode!=-1){
                    case?.setWorkModeSync(curMode)
                    curMode=-1
                }
                val param = getStreamParam()
                val ret = previewPlayback?.start(param ,false)
                // Only a return of 2 marks the stream ready; any other result, or an exception,
                // leaves it false so a later start can try again.
                isStreamReady = (ret==2)
            } catch (e: Exception) {
                e.printStackTrace()
                println("=============setDrawingArea:error:${e}")
            }
        }
    }
    @Synchronized
    fun stop(){
        // The flags change under the lock right away, so a start that follows sees no stream; the
        // real playback stop runs once, either on this worker thread or at the top of startSync,
        // whichever gets the lock first.
        if (isStreamReady) {
            isStreamReady = false
            stopPending = true
            thread {
                synchronized(this@IcatchPreViewSurfaceView) {
                    stopPendingStream()
                }
            }
        }
    }
    private fun stopPendingStream(){
        if (stopPending) {
            stopPending = false
            try {
                previewPlayback?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    fun release(){
        try {
            // Runs only while both objects exist; clearing the context makes a repeated release
            // skip this step.
            if(previewPlayback!=null && iCatchSurfaceContext!=null){
                previewPlayback?.removeSurface(1,iCatchSurfaceContext)
                iCatchSurfaceContext=null;
                println("====setDrawingArea:stop")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // Stop runs even when the surface removal was skipped or threw.
        stop()
    }
    private fun getStreamParam(): ICatchStreamParam {
        val path = this.case?.previewStreamInfo
        val streamInfoBean = if(path!=null)StreamInfoConvert.convertToStreamInfoBean(path) else null

        // With no stream info, or with a codec other than "MJPG" or "H264", the result is H264
        // 1920x960 at 30 fps and no bitrate is given; "MJPG" gives a JPEG param built from the
        // reported width, height, fps and bitrate.
        return when {
            streamInfoBean == null -> ICatchH264StreamParam(1920, 960, 30)
            streamInfoBean.mediaCodecType=="MJPG" -> ICatchJPEGStreamParam(streamInfoBean.width, streamInfoBean.height, streamInfoBean.fps, streamInfoBean.bitrate)
            streamInfoBean.mediaCodecType=="H264" -> ICatchH264StreamParam(streamInfoBean.width, streamInfoBean.height, streamInfoBean.fps, streamInfoBean.bitrate)
            else -> ICatchH264StreamParam(1920, 960, 30)
        }
    }
}
