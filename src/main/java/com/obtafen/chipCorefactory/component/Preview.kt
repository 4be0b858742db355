/*
 * Declares what a chip must supply for shooting and live view. These are the commands for photo,
 * record, time-lapse, preview mode and camera WiFi, each answering with an ApiResultResponse, and
 * the players used to show the stream and card files.
 */
package com.obtafen.chipCorefactory.component

import android.content.Context
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.player.AbsLivePlayer

/** A chip's shutter and live view: photo, record, time-lapse, the live player and the card-file player. */
interface Preview {
    /**
     * The url is read according to StreamModel.type: 1 is an RTSP url, 2 a stream the chip's SDK
     * plays.
     */
    suspend fun requestVideoStream(): StreamModel
    suspend fun capture(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>): ApiResultResponse
    suspend fun startRecord(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>): ApiResultResponse
    suspend fun stopRecord(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>): ApiResultResponse
    suspend fun startTimeLapse(paramMap: Map<String, String>): ApiResultResponse
    suspend fun stopTimeLapse(paramMap: Map<String, String>): ApiResultResponse
    suspend fun changeToPreviewMode(workmodeKey: String): ApiResultResponse
    suspend fun openWiFi(): ApiResultResponse
    suspend fun closeWiFi(): ApiResultResponse
    /**
     * The file preview comes as two separate pieces, a player engine here and the VideoView below.
     */
    fun getFilePreviewPlayer(context: Context): AbstractPlayer
    fun getFilePreviewPlayerVideoView(context: Context): VideoView<*>
    fun getLivePlayer(context: Context): AbsLivePlayer
}
