/*
 * The Allwinner (AllWV5) shutter and live view over the shared AllwProtocol: a photo is IOCtrl
 * 1632 in the camera mode that AWSyncData last read or set, a video or time-lapse is IOCtrl 1634 in
 * the mode the camera is in (3 is time-lapse). Live view is the SDK's video stream in
 * AllwLivePreviewPlayer; the camera's files play over HTTP (port 8082) in ExoPlayer, as
 * HiSilicon's do (HisiPreview). The camera has no stream URL, preview-mode switch or WiFi
 * commands, so those calls throw.
 */
package com.obtafen.allwinner.component

import android.content.Context
import com.obtafen.allwinner.core.AllwBase
import com.obtafen.allwinner.player.AllwLivePreviewPlayer
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.hisicore.component.HisiPreview

class AWPreview : AllwBase(), Preview by HisiPreview() {

    override suspend fun requestVideoStream(): StreamModel {
        throw UnsupportedOperationException("AllWV5 streams through the SDK's video helper (getLivePlayer), not a URL")
    }

    /** workmodeKey is the main mode group; the camera's own mode (4 to 7) decides how it shoots. */
    override suspend fun capture(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>): ApiResultResponse {
        val mode = AWSyncData.getAliveMainWorkmodeValue().toIntOrNull() ?: -1
        return responseConvert(protocol.capture(true, mode))
    }

    override suspend fun startRecord(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>) = record(true)

    override suspend fun stopRecord(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>) = record(false)

    override suspend fun startTimeLapse(paramMap: Map<String, String>) = record(true)

    override suspend fun stopTimeLapse(paramMap: Map<String, String>) = record(false)

    private suspend fun record(work: Boolean) = responseConvert(protocol.record(work))

    override suspend fun changeToPreviewMode(workmodeKey: String): ApiResultResponse {
        throw UnsupportedOperationException("AllWV5 needs no switch to preview mode")
    }

    override suspend fun openWiFi(): ApiResultResponse {
        throw UnsupportedOperationException("AllWV5 has no command to open its WiFi")
    }

    override suspend fun closeWiFi(): ApiResultResponse {
        throw UnsupportedOperationException("AllWV5 has no command to close its WiFi")
    }

    override fun getLivePlayer(context: Context): AbsLivePlayer = AllwLivePreviewPlayer(context)
}
