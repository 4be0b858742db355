/*
 * Implements the Preview contract for the MStar camera over Config.cgi and RTSP. A photo is "set
 * Video=capture" and "set Video=record" starts or stops recording, each answered as an
 * ApiResultResponse through MStarBase, where success means code 0. Time-lapse reuses the record
 * command; the mode-switch and WiFi calls throw. The live view is the camera's RTSP stream played
 * by the IJK-based live player; card files play through ExoPlayer as HiSilicon's do (HisiPreview).
 */
package com.obtafen.mstarcore.component

import android.content.Context
import com.obtafen.chipCorefactory.cameraHost
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.hisicore.component.HisiPreview
import com.obtafen.mstarcore.core.MStarBase
import com.obtafen.rtsplayer.JliIjkLivePlayer

class MStarPreview : MStarBase(), Preview by HisiPreview() {

    private val rtspUrl = "rtsp://" + cameraHost("203.0.113.1") + "/liveRTSP/v1"

    override suspend fun requestVideoStream(): StreamModel {
        return StreamModel(1, rtspUrl)
    }

    /**
     * The mode arguments are not read: the camera takes a photo on "Video=capture" in any mode.
     */
    override suspend fun capture(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>): ApiResultResponse {
        return responseConvert(setParameterValue("Video", "capture"))
    }

    /**
     * The same command starts and stops recording, so startRecord and stopRecord both send it.
     */
    override suspend fun startRecord(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>): ApiResultResponse {
        return responseConvert(setParameterValue("Video", "record"))
    }

    override suspend fun stopRecord(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>): ApiResultResponse {
        return responseConvert(setParameterValue("Video", "record"))
    }

    override suspend fun startTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        return startRecord(workmodeKey = -1, submodeKey = -1, paramMap = paramMap)
    }

    override suspend fun stopTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        return stopRecord(workmodeKey = -1, submodeKey = -1, paramMap = paramMap)
    }

    override suspend fun changeToPreviewMode(workmodeKey: String): ApiResultResponse {
        throw RuntimeException("MStar cameras need no switch to preview mode")
    }

    override suspend fun openWiFi(): ApiResultResponse {
        throw RuntimeException("MStar cameras do not open WiFi over Config.cgi")
    }

    override suspend fun closeWiFi(): ApiResultResponse {
        throw RuntimeException("MStar cameras do not close WiFi over Config.cgi")
    }

    override fun getLivePlayer(context: Context): AbsLivePlayer {
        return JliIjkLivePlayer(context, rtspUrl)
    }
}
