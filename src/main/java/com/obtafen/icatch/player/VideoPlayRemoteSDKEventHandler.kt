/*
 * Hands the playback messages that SDKEvent sends to the four callbacks on the main thread: 1537
 * cache state, 1538 cache progress, 23 frame time, 24 stream closed.
 */
package com.obtafen.icatch.player

import android.os.Handler
import android.os.Looper
import android.os.Message

class VideoPlayRemoteSDKEventHandler(
    private val cacheStateChanged: (Message) -> Unit,
    private val cacheProgressNotify: (Message) -> Unit,
    private val videoPlayPts: (Message) -> Unit,
    private val videoPlayClosed: (Message) -> Unit
) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1537 -> cacheStateChanged(msg)
            1538 -> cacheProgressNotify(msg)
            23 -> videoPlayPts(msg)
            24 -> videoPlayClosed(msg)
        }
    }
}
