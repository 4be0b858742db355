/*
 * Implements the Preview contract for the Hisi camera using HTTP CGI commands and RTSP. The
 * capture and record methods build a URL from HisConnect.baseUrl and send it through
 * HisConnect.httpProtocol with HisConnect.convert. Each awaits the reply and maps it to an
 * ApiResultResponse: a non-zero code or an empty body means false, and otherwise
 * Hi3559NetStringParser decides. Time-lapse reuses the record commands, while the mode-switch and
 * WiFi calls always throw. The player factories supply ExoPlayer for file playback and an
 * IJK-based RTSP player for live view.
 */
package com.obtafen.hisicore.component

import android.content.Context
import android.util.Log

import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.rtsplayer.JliIjkLivePlayer
import com.dueeeke.videoplayer.exo.ExoMediaPlayer
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.dueeeke.videoplayer.render.TextureRenderViewFactory

class HisiPreview : Preview {

    private val TAG = HisiPreview::class.java.simpleName

    override suspend fun requestVideoStream(): StreamModel {
        // Sends no request; the address is built from ConnectProvider.ipString on port 554, path
        // livestream/12, and StreamModel gets 1 as its first argument.
        val streamURL = "rtsp://${ConnectProvider.ipString}:554/livestream/12"
        return StreamModel(1, streamURL)
    }

    override suspend fun capture(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        // checkNotNull throws IllegalStateException while no base URL is set, so a connection must
        // exist before any command. The workmode, submode and paramMap arguments are not read; the
        // photo type comes from HisiSyncData.curAliveMainWorkmodeValue instead.
        val baseUrl = checkNotNull(HisConnect.baseUrl)
        val requestRouter = "${baseUrl}photo.cgi?-type=${HisiSyncData.curAliveMainWorkmodeValue}&-cmd=start"
        Log.i(TAG, "capture requestRouter = $requestRouter")
        val result = HisConnect.httpProtocol.getAsync(requestRouter, HisConnect.convert).await()
        // Three outcomes collapse into false: a non-zero code, an empty body, or a body the parser
        // reads as false.
        return if (result.code != 0) {
            ApiResultResponse(false)
        } else {
            val json = result.content
            if (json.isEmpty()) {
                ApiResultResponse(false)
            } else {
                val isSuccess = Hi3559NetStringParser.parseStrToBoolean(json)
                ApiResultResponse(isSuccess)
            }
        }
    }

    override suspend fun startRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        val baseUrl = checkNotNull(HisConnect.baseUrl)
        // Follows capture's request and reply handling exactly; only the CGI path differs, and the
        // mode arguments are ignored.
        val requestRouter = "${baseUrl}record.cgi?-cmd=start"
        Log.i(TAG, "startRecord requestRouter = $requestRouter")
        val result = HisConnect.httpProtocol.getAsync(requestRouter, HisConnect.convert).await()
        return if (result.code != 0) {
            ApiResultResponse(false)
        } else {
            val json = result.content
            if (json.isEmpty()) {
                ApiResultResponse(false)
            } else {
                val isSuccess = Hi3559NetStringParser.parseStrToBoolean(json)
                ApiResultResponse(isSuccess)
            }
        }
    }

    override suspend fun stopRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        val baseUrl = checkNotNull(HisConnect.baseUrl)
        val requestRouter = "${baseUrl}record.cgi?-cmd=stop"
        Log.i(TAG, "startRecord requestRouter = $requestRouter")
        val result = HisConnect.httpProtocol.getAsync(requestRouter, HisConnect.convert).await()
        return if (result.code != 0) {
            ApiResultResponse(false)
        } else {
            val json = result.content
            if (json.isEmpty()) {
                ApiResultResponse(false)
            } else {
                val isSuccess = Hi3559NetStringParser.parseStrToBoolean(json)
                ApiResultResponse(isSuccess)
            }
        }
    }


    /**
     * Passing -1 for both keys is harmless because startRecord never reads them.
     */
    override suspend fun startTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        // 延时摄影走录像命令
        return startRecord(workmodeKey = -1, submodeKey = -1, paramMap = paramMap)
    }

    override suspend fun stopTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        return stopRecord(workmodeKey = -1, submodeKey = -1, paramMap = paramMap)
    }

    /**
     * Always throws, so callers must avoid this call on Hisi or catch the RuntimeException.
     */
    override suspend fun changeToPreviewMode(workmodeKey: String): ApiResultResponse {
        throw RuntimeException("海思方案不需要切换到预览模式")
    }

    /**
     * Both WiFi toggles throw RuntimeException instead of returning a failed ApiResultResponse.
     */
    override suspend fun openWiFi(): ApiResultResponse {
        throw RuntimeException("海思方案不支持打开WiFi操作-CGI接口不支持")
    }

    override suspend fun closeWiFi(): ApiResultResponse {
        throw RuntimeException("海思方案不支持关闭WiFi操作-CGI接口不支持")
    }


    override fun getFilePreviewPlayer(context: Context): AbstractPlayer {
        return ExoMediaPlayer(context)
    }

    override fun getFilePreviewPlayerVideoView(context: Context): VideoView<*> {
        // setConfig replaces a global configuration that VideoView instances read, so it runs
        // before the view is built. Every call installs ExoPlayer with a texture render view and
        // logging off.
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .setRenderViewFactory(TextureRenderViewFactory.create())
                .build()
        )
        val mVideoView = VideoView<ExoMediaPlayer>(context)
        return mVideoView
    }

    override fun getLivePlayer(context: Context): AbsLivePlayer {
        val hisiRtspAddress = "rtsp://${HisConnect.hisiHostIP}:554/livestream/12"
        Log.i(TAG, "Hisi getLivePlayer hisiRtspAddress == $hisiRtspAddress")
        return JliIjkLivePlayer(context, hisiRtspAddress)
    }


}
