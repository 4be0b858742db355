/*
 * Wraps an RP video helper in a RelativeLayout so the live preview can be driven through
 * AbsLivePlayer: play and resume go to startVideoStream, stop goes to stopVideoStream. Three flags
 * gate those requests and are also updated by the helper's listener callbacks. Both requests
 * return early while RPToolUtil has no device.
 */
package com.obtafen.allwinner.player

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface
import com.rp.api.RPToolUtil
import com.rp.api.RPVideoViewHelper

/**
 *Allwinner 芯片 Preview 播放器
 */
class AllwLivePreviewPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr) ,AbsLivePlayer, RPVideoViewHelper.UNVideoViewListener {

    /**
     * Set when a start request is sent and again by videoViewShow; cleared by stopVideoStream and
     * videoViewEnd.
     */
    private var isStartVideoStream:Boolean = false
    private var isStartingVideoStream:Boolean = false
    /** 是否停止视频流中.*/
    private var isStopingVideoStream:Boolean = false

    /**
     * Built with this view as its listener and passed to every sendStartVideo call.
     */
    private val videoShowObject: RPVideoViewHelper = RPVideoViewHelper(context, this) //init VideoViewHelper

    override fun getView(): View = this
    override fun setVideoUrl(url: String) {
    }

    override fun play() {
        startVideoStream()
    }

    override fun pause() {
    }

    override fun stop() {
        stopVideoStream()
    }
    override fun resume() {
        startVideoStream()
    }
    /**
     * Allocates a new ARGB_8888 bitmap sized to the view's current width and height;
     * Bitmap.createBitmap throws if either is zero, as before the first layout.
     */
    override fun getBitmap(): Bitmap {
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        return bitmap
    }
    override fun onRelease() {
    }
    override fun addPlayerEvent(playerEvent: AbsLivePreviewSurface.PlayerEvent) {
    }

    init {
        // Starts true so the first play on a new instance passes the guard in startVideoStream
        // (flags false, false, true).
        isStopingVideoStream = true
    }

    private fun startVideoStream() {
        System.out.println("==============startVideoStream:$isStartVideoStream , $isStartingVideoStream , $isStopingVideoStream")
        // Returns when a stream is already started or still starting, or when the stopping flag is
        // clear.
        if (isStartVideoStream || isStartingVideoStream || !isStopingVideoStream) {
            return
        }
        if (RPToolUtil.getInstance().device == null) {
            Log.e(SupportChip.AllWV5.toString(), "startVideoStream()---RPToolUtil.getInstance().device is null")
            return
        }
        // Both flags are set before the request goes out, so a second play before videoViewShow
        // arrives is ignored.
        isStartingVideoStream = true
        isStartVideoStream = true
        RPToolUtil.getInstance().sendStartVideo(videoShowObject)
        System.out.println("==============startVideoStream")
    }

    private fun stopVideoStream() {
        if (!isStartVideoStream) {
            return
        }
        if (RPToolUtil.getInstance().device == null) {
            Log.e(SupportChip.AllWV5.toString(), "stopVideoStream()---RPToolUtil.getInstance().device is null")
            return
        }
        // Sets the stopping flag again so a later startVideoStream can pass its guard.
        isStopingVideoStream = true
        isStartVideoStream = false
        isStartingVideoStream = false
        RPToolUtil.getInstance().sendStopVideo()
        System.out.println("==============stopVideoStream")
    }


    // RPVideoViewHelper.UNVideoViewListener
    override fun videoViewShow() {
        isStartVideoStream = true
        isStartingVideoStream = false
        System.out.println("==============videoViewShow")
    }
    override fun videoViewShotCutEnd() {}
    override fun videoViewShowing() {}
    override fun videoViewEnd() {
        isStartVideoStream = false
        // Setting this lets a later startVideoStream pass its guard after the stream has ended.
        isStopingVideoStream = true
    }
}
