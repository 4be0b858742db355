/*
 * A ConstraintLayout that hosts a live preview player picked for the connected camera chip, passes
 * playback calls through to it, and ties it to a LifecycleOwner. bingPlayerCore asks ChipManager
 * for the chip, takes a player from DeviceProxy, replaces the child views with that player's view,
 * then attaches any stored playerEvent. Control calls do nothing until bingPlayerCore has set a
 * player, and addPlayerEvent must come before it for the event to reach that player.
 */
package com.landerex.actioncamera

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

class CompatLivePreviewPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val TAG = CompatLivePreviewPlayer::class.java.simpleName


    /**
     * Stays null until bingPlayerCore matches a listed chip, so every call made through ?. before
     * that, or for an unlisted chip, is a silent no-op.
     */
    private var absLivePlayer: AbsLivePlayer? = null

    /**
     * Only read at the end of bingPlayerCore, so assigning it later does not reach an already
     * bound player.
     */
    var playerEvent: AbsLivePreviewSurface.PlayerEvent? = null

    fun bindLifeCycleOwner(lifecycleOwner: LifecycleOwner) {
        // The player is looked up when each event fires, so binding the lifecycle before or after
        // bingPlayerCore both work; each call adds another observer.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        absLivePlayer?.resume()
                        // The real-time preview flag is set true here and false on pause and
                        // destroy, tracking whether the player is running.
                        CameraALiveDataManager.setRealTimePreviewStream(true)
                        Log.i(TAG, "ON_RESUME Play ....------")
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        absLivePlayer?.stop()
                        CameraALiveDataManager.setRealTimePreviewStream(false)
                        Log.i(TAG, "ON_PAUSE Play ....-------")
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        absLivePlayer?.onRelease()
                        CameraALiveDataManager.setRealTimePreviewStream(false)
                        Log.i(TAG, "ON_DESTROY Play ....------")
                        // The observer unregisters itself, so the owner's lifecycle stops holding
                        // a reference to this view.
                        source.lifecycle.removeObserver(this)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /*设置视频源*/
    fun setVideoSource(url: String) {
        absLivePlayer?.setVideoUrl(url)
    }

    fun resume() {
        absLivePlayer?.resume()
    }

    fun pause() {
        // Pause and stop both end in the player's stop().
        absLivePlayer?.stop()
    }

    fun stop() {
        absLivePlayer?.stop()
    }

    fun release() {
        absLivePlayer?.onRelease()
    }

    fun play() {
        absLivePlayer?.play()
    }

    fun getBitmap(): Bitmap? = absLivePlayer?.bitmap

    fun addPlayerEvent(playerEvent: AbsLivePreviewSurface.PlayerEvent) {
        this.playerEvent = playerEvent
    }

    fun bingPlayerCore() {
        val supportChip = ChipManager.getInstance().supportChip
        // Every listed chip takes the same path and only the log differs; any other chip leaves
        // the player and child views unchanged.
        when (supportChip) {
            SupportChip.ICatch -> {
                absLivePlayer = DeviceProxy.getLivePlayer(context)
                // Clearing the children first means a repeated bind replaces the preview view
                // instead of stacking another one.
                removeAllViews()
                addView(absLivePlayer?.view)
            }
            SupportChip.HISI3559 -> {
                absLivePlayer = DeviceProxy.getLivePlayer(context)
                removeAllViews()
                addView(absLivePlayer?.view)
                Log.i(TAG, "bingPlayerCore: 海思")
            }
            SupportChip.AllWV5 -> {
                absLivePlayer = DeviceProxy.getLivePlayer(context)
                removeAllViews()
                addView(absLivePlayer?.view)
                Log.e(TAG, "bingPlayerCore: AllWV5")
            }
            SupportChip.MStart -> {
                absLivePlayer = DeviceProxy.getLivePlayer(context)
                removeAllViews()
                addView(absLivePlayer?.view)
                Log.e(TAG, "bingPlayerCore: MStart")
            }
            else -> {
            }
        }
        playerEvent?.let {
            absLivePlayer?.addPlayerEvent(it)
        }
    }


}
