/* What the camera-video player screen shows, as ICatchPlayRemoteVideoViewModel drives it. */
package com.obtafen.icatch.player

interface VideoPbView {
    fun setTopBarVisibility(visibility: Int)
    fun setBottomBarVisibility(visibility: Int)
    fun setTimeLapsedValue(value: String)
    fun setTimeDurationValue(value: String)
    fun setSeekBarProgress(value: Int)
    fun setSeekBarMaxValue(value: Int)
    /**
     * One of three reads from the view, with the two surface sizes; all other methods push state
     * to it.
     */
    fun getSeekBarProgress(): Int
    fun setSeekBarSecondProgress(value: Int)
    fun setPlayBtnSrc(resid: Int)
    fun setDownloadBtnEnabled(enabled: Boolean)
    fun setMoreSettingLayoutVisibility(visibility: Int)
    fun showLoadingCircle(isShow: Boolean)
    /**
     * Progress here is a Float, unlike the Int values of the seek bar and load percent.
     */
    fun setProgress(progress: Float)
    fun setLoadPercent(value: Int)
    fun setVideoNameTxv(value: String)
    fun getSurfaceViewWidth(): Int
    fun getSurfaceViewHeight(): Int
    fun setSeekbarEnabled(enabled: Boolean)
    /**
     * Neither failure call takes an argument, so what to show is left to the view.
     */
    fun videoFormatNotSupport()
    fun playFailed()
}
