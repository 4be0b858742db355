/*
 * The iCatch live player the preview screen hosts: an ICatchPreViewSurfaceView filling this
 * layout, which draws the camera's stream while play() has it running.
 */
package com.obtafen.icatch.player

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface

class ICatchLivePreviewPlayer(context: Context) : FrameLayout(context), AbsLivePlayer {
    private val surfaceView = ICatchPreViewSurfaceView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    override fun getView(): View = this
    override fun setVideoUrl(url: String) {}
    override fun play() = surfaceView.start()
    override fun pause() = surfaceView.stop()
    override fun stop() = surfaceView.stop()
    override fun resume() = surfaceView.start()
    override fun getBitmap(): Bitmap = surfaceView.getBitmap()
    override fun onRelease() = surfaceView.release()
    override fun addPlayerEvent(playerEvent: AbsLivePreviewSurface.PlayerEvent) {
        surfaceView.playerEvent = playerEvent
    }
}
