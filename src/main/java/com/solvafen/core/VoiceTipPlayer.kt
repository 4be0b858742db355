/*
 * Plays short sound cues from the app's assets for recording, photo, burst and timer events. Each
 * public method takes the asset manager from the given context, opens a fixed asset by path and
 * passes the descriptor to playerFile. playerFile loads that descriptor into one shared
 * MediaPlayer and plays it. Because the player is shared, starting a new cue stops any cue that is
 * still playing.
 */
package com.solvafen.core

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.media.MediaPlayer
import android.util.Log

import java.io.IOException

object VoiceTipPlayer {
    private var assetManager: AssetManager? = null

    /**
     * reset() returns the shared player to its idle state so that setDataSource is allowed again
     * after an earlier cue. prepare() blocks until the asset is ready to play. Only IOException is
     * caught here, so any other error reaches the caller's catch block.
     */
    private fun playerFile(afd: AssetFileDescriptor) {
        try {
            val mediaPlayer = mediaPlayer
            mediaPlayer.reset()
            mediaPlayer.setDataSource(
                afd.fileDescriptor,
                afd.startOffset,
                afd.length
            )
            mediaPlayer.setVolume(30.0f, 30.0f)
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.d("VoiceTipPlayer", "IOException:$e")
        } finally {
            afd.close()
        }
    }

    fun playRecordStandardVoice(context: Context) {
        assetManager = context.assets
        try {
            // openFd throws if the asset is missing; the catch logs the error, and no sound plays.
            val afd = assetManager!!.openFd("audio/focusbeep.mp3")
            playerFile(afd)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("VoiceTipPlayer", "Exception:$e")
        }
    }

    fun playPhotoStandardVoice(context: Context) {
        assetManager = context.assets
        try {
            val afd = assetManager!!.openFd("audio/captureshutter.mp3")
            playerFile(afd)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("VoiceTipPlayer", "Exception:$e")
        }
    }

    fun playPhotoBurstVoice(context: Context, burstNumber: Int) {
        assetManager = context.assets
        try {
            val afd = assetManager!!.openFd("audio/captureburst.mp3")
            playerFile(afd)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("VoiceTipPlayer", "Play Exception:$e")
        }
    }

    fun playPhotoTimerVoice(context: Context) {
        assetManager = context.assets
        try {
            val afd = assetManager!!.openFd("audio/delay_beep.mp3")
            playerFile(afd)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("VoiceTipPlayer", "Exception:$e")
        }
    }

    fun playEndRecordVoice(context: Context) {
        assetManager = context.assets
        try {
            val afd = assetManager!!.openFd("audio/focusbeep.mp3")
            playerFile(afd)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("VoiceTipPlayer", "Exception:$e")
        }
    }

    /**
     * Created once, when the object is first used, and every cue goes through this single
     * instance.
     */
    private val mediaPlayer = MediaPlayer()
}
