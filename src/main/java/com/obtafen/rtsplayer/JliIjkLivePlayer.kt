/*
 * The live preview player over ijkplayer: a SurfaceView that plays the RTSP url given, following
 * the hosting screen (resumes with it, pauses with it, is released when it is destroyed) and
 * telling the preview screen through its PlayerEvent when play starts, pauses, stops or fails.
 */
package com.obtafen.rtsplayer

import android.content.Context
import android.view.SurfaceHolder
import android.view.View
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class JliIjkLivePlayer(context: Context, private var url: String) : AbsLivePreviewSurface(context), AbsLivePlayer {
    private var player: IjkMediaPlayer? = null
    private var surfaceHolder: SurfaceHolder? = null
    // Whether the screen wants the stream: play sets it, stop and release clear it.
    private var wanted = false

    val isPlaying: Boolean get() = player?.isPlaying == true

    override fun getView(): View = this

    override fun setVideoUrl(url: String) {
        this.url = url
    }

    override fun play() {
        wanted = true
        player?.release()
        player = IjkMediaPlayer().apply {
            setDataSource(url)
            surfaceHolder?.let { setDisplay(it) }
            setOnPreparedListener {
                start()
                playerEvent?.onPreviewPlay()
            }
            setOnErrorListener { _, _, _ ->
                playerEvent?.onPreviewError()
                true
            }
            prepareAsync()
        }
    }

    override fun pause() {
        if (isPlaying) player?.pause()
        playerEvent?.onPreviewPause()
    }

    override fun resume() {
        if (wanted && !isPlaying) play()
    }

    override fun stop() {
        wanted = false
        player?.release()
        player = null
        playerEvent?.onPreviewStop()
    }

    override fun onRelease() {
        wanted = false
        player?.release()
        player = null
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        player?.setDisplay(holder)
    }

    override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        player?.setDisplay(null)
    }

    override fun onLifeResume() = resume()

    override fun onLifePause() = pause()

    override fun onLifeDestroy() = onRelease()
}
