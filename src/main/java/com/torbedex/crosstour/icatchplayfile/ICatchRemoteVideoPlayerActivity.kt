/*
 * Plays a video stored on a connected camera and draws it into a SurfaceView, with
 * ICatchPlayRemoteVideoViewModel doing the playback work. The activity finds its views, adds
 * listeners and hands the chosen file to the view model. The view model then calls back through
 * the VideoPbView methods to update the time labels, seek bar, title, loading spinner and error
 * tips. Playback only starts once the surface exists: surfaceCreated gives the holder to the view
 * model and calls play, surfaceChanged passes the drawing size, and surfaceDestroyed or activity
 * destruction tears the video down. Callers come in through openPlayerActivity, which packs the
 * MediaInfo into the intent extras that onViewCreated reads back.
 */
package com.torbedex.crosstour.icatchplayfile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseCameraActivity
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.view.SeekBarExt
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.SuperToolbar
import com.obtafen.fastui.darkMode
import com.obtafen.fastui.immersive
import com.obtafen.fastui.progress.ProgressWheel
import com.obtafen.icatch.player.VideoPbView
import com.torbedex.obtafen.icatchplayfile.ICatchPlayRemoteVideoViewModel
import com.icatch.mobilecam.Log.AppLog
import com.evsalor.reliant.customer.type.ICatchFile
import java.io.Serializable

class ICatchRemoteVideoPlayerActivity : BaseCameraActivity<ICatchPlayRemoteVideoViewModel>(), VideoPbView {
    private val TAG = this::class.java.simpleName

    lateinit var viewTextPlayTime: TextView
    lateinit var timeDuration: TextView
    lateinit var seekBar: SeekBarExt
    lateinit var play: ImageView
    lateinit var bottomBar: View
    lateinit var mSurfaceView: SurfaceView
    lateinit var progressWheel: ProgressWheel;
    lateinit var viewTitlebar: SuperToolbar;
    lateinit var viewSwitchFull: ImageView;


    override fun bindLayout(): Int {
        return com.torbedex.crosstour.R.layout.activity_remote_video_player
    }

    /**
     * Built by reflection through the (LifecycleOwner, Context) constructor, with this activity
     * passed for both; if that constructor is missing, getConstructor throws when the activity
     * starts.
     */
    override fun bindViewModel(): ICatchPlayRemoteVideoViewModel {
        return ICatchPlayRemoteVideoViewModel::class.java
            .getConstructor(LifecycleOwner::class.java, Context::class.java)
            .newInstance(this, this)
    }

    /**
     * Must run before clickEvent and renderSurface, because every lateinit view field is set here;
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    private fun findView() {
        viewTitlebar = findViewById(com.torbedex.crosstour.R.id.viewTitlebar)
        viewTextPlayTime = findViewById(com.torbedex.crosstour.R.id.viewTextPlayTime)
        timeDuration = findViewById(com.torbedex.crosstour.R.id.viewVideoDurationTime)
        seekBar = findViewById(com.torbedex.crosstour.R.id.videoProgressSeekbar)
        play = findViewById(com.torbedex.crosstour.R.id.viewPlayButon)
        bottomBar = findViewById(com.torbedex.crosstour.R.id.layoutBottomView)
        mSurfaceView = findViewById(com.torbedex.crosstour.R.id.m_surfaceView)
        progressWheel = findViewById<View>(com.torbedex.crosstour.R.id.video_pb_spinner) as ProgressWheel
        viewSwitchFull = findViewById(com.torbedex.crosstour.R.id.viewSwitchFull)
        // This empty listener is replaced in clickEvent by the one that calls play.
        play.setOnClickListener {
        }

    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        /**  沉浸式  **/
        swipeBack(false)
        immersive(-0x1000000)
        darkMode(false)
        findView()
        // With false, the surface stays behind the window, so the toolbar, bottom bar and spinner
        // draw over the video.
        mSurfaceView.setZOrderOnTop(false)


        viewTitlebar.setNavigationOnClickListener {
            viewModel.back()
        }
        viewTitlebar.setRightActionOnClickListener {
        }
        // The extras must exist and hold "mediaInfo" as openPlayerActivity writes it; the !! and
        // the non-null cast throw otherwise.
        val bundle = intent.extras!!
        val mediaList = bundle.getSerializable("mediaInfoList") as MutableList<MediaInfo>?
        val mediaInfo = bundle.getSerializable("mediaInfo") as MediaInfo
        // The MediaInfo fields are copied into the ICatchFile the player takes, with the file id
        // narrowed to Int.
        val icatchFile = ICatchFile(mediaInfo.getFileId().toInt(), mediaInfo.getType(), mediaInfo.getPath(), mediaInfo.getName(), mediaInfo.getCreate_date());
        // The player is set up before renderSurface adds the surface callback, so it exists by the
        // time surfaceCreated calls initSurface and play.
        viewModel.initPlayer(activity, icatchFile, this)
        clickEvent()
        renderSurface()
    }

    /**
     * The tip shows only while this activity is in front, and closing it finishes the activity;
     * otherwise the event is dropped here.
     */
    override fun sdcardRemovedEvent() {
        if (isFront()) {
            this.supportFragmentManager.showTips(
                context,
                "Sdcard removed"
            )?.addOnDismissListener {
                this.finish()
            }
        }
    }

    private fun clickEvent() {

        viewSwitchFull.setOnClickListener {
        }
        play.setOnClickListener {
            viewModel.play()
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Every change is forwarded, including those made from code through
                // setSeekBarProgress, because fromUser is not checked.
                viewModel.setTimeLapsedValue(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Together with onStopTrackingTouch, this brackets a user drag, so the view model
                // is told of both ends of it.
                viewModel.seekBarOnStartTrackingTouch()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel.seekBarOnStopTrackingTouch()

            }
        })

        mSurfaceView.setOnClickListener {
            AppLog.d(TAG, "mSurfaceViewImage ClickListener")
            // The title bar's visibility decides the toggle for both bars: if it is hidden, the
            // view model is asked to show the bars, and if it is visible, to hide them.
            viewModel.showBar(viewTitlebar.visibility != View.VISIBLE)
        }

    }

    private fun renderSurface() {
        // Any layout change of the surface asks the view model to redraw; the parent's size is
        // read here only for the log.
        mSurfaceView.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val rlCon = mSurfaceView.parent as View;
            val heigth = rlCon.height;
            val width = rlCon.width;
            AppLog.d(TAG, "onLayoutChange heigth=$heigth width=$width")
            viewModel.redrawSurface()
        }
        mSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                AppLog.d(TAG, "surfaceCreated")
                // The holder must be handed over before play, so the player has somewhere to draw.
                viewModel.initSurface(mSurfaceView.holder)
                viewModel.play()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                viewModel.setDrawingArea(width, height)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Same teardown as onActivityDestroy; the surface can be destroyed while the
                // activity still lives.
                viewModel.destroyVideo(1)
            }
        })
    }

    override fun onActivityPause() {
        viewModel.isAppBackground()
    }

    override fun onActivityResume() {
    }

    override fun onActivityDestroy() {
        viewModel.destroyVideo(1)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // HOME and BACK are consumed by returning true, and BACK goes through viewModel.back
        // instead of the default finish.
        when (keyCode) {
            KeyEvent.KEYCODE_HOME -> Log.d("AppStart", "home")
            KeyEvent.KEYCODE_BACK -> {
                Log.d("AppStart", "back")
                viewModel.back()
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun setTopBarVisibility(visibility: Int) {
        viewTitlebar.visibility = visibility
    }

    override fun setBottomBarVisibility(visibility: Int) {
        bottomBar.visibility = visibility
    }

    override fun setTimeLapsedValue(value: String) {
        viewTextPlayTime?.text = value
    }

    override fun setTimeDurationValue(value: String) {
        timeDuration.text = value
    }

    override fun setSeekBarProgress(value: Int) {
        Log.i("SeekbarDEbug", "setSeekBarProgress Thread name: = " + Thread.currentThread().name + " value: " + value)
        // Posted to the handler, so callers off the main thread can use it; the value is applied
        // later on the UI thread, while the other setters write directly on the caller's thread.
        handler.post {
            seekBar.progress = value
        }
    }

    override fun setSeekBarMaxValue(value: Int) {
        Log.i("SeekbarDEbug", "setSeekBarMaxValue Thread name: = " + Thread.currentThread().name + " value: " + value)
        seekBar.max = value
    }

    override fun getSeekBarProgress(): Int {
        // The log prints the SeekBarExt object followed by the literal text ".progress", not the
        // value.
        Log.i("SeekbarDEbug", "getSeekBarProgress Thread name: = " + Thread.currentThread().name + " value: " + seekBar + ".progress")
        return seekBar.progress;
    }

    override fun setSeekBarSecondProgress(value: Int) {
        Log.i("SeekbarDEbug", "setSeekBarSecondProgress Thread name: = " + Thread.currentThread().name + " value: " + value)
        // A value of 0 is ignored, so this call never clears the buffered mark back to zero.
        if (value != 0) {
            seekBar.secondaryProgress = value
        }
    }

    override fun setPlayBtnSrc(resid: Int) {
        play.setImageResource(resid)
    }

    override fun setDownloadBtnEnabled(enabled: Boolean) {}

    override fun setMoreSettingLayoutVisibility(visibility: Int) {
    }

    override fun showLoadingCircle(isShow: Boolean) {
        if (isShow) {
            AppLog.d(TAG, "showLoadingCircle")
            progressWheel.setVisibility(View.VISIBLE)
            // The text restarts at 0% each time the spinner is shown; setLoadPercent moves it on
            // from there.
            progressWheel.setText("0%")
            progressWheel.startSpinning()
        } else {
            AppLog.d(TAG, "display LoadingCircle")
            progressWheel.stopSpinning()
            progressWheel.setVisibility(View.GONE)
        }
    }

    override fun setProgress(progress: Float) {}

    override fun setLoadPercent(value: Int) {
        // Negative values are ignored, leaving the last percentage shown; for example, 42 shows
        // "42%".
        if (value >= 0) {
            progressWheel.setText("$value%")
        }
    }

    override fun setVideoNameTxv(value: String) {
        viewTitlebar.setTitle(value)
    }

    override fun getSurfaceViewWidth(): Int {
        // Reports the parent container's size, the same size the layout listener logs, not the
        // SurfaceView's own.
        return (mSurfaceView.parent as View).width
    }

    override fun getSurfaceViewHeight(): Int {
        return (mSurfaceView.parent as View).height
    }

    override fun setSeekbarEnabled(enabled: Boolean) {
        Log.i("SeekbarDEbug", "setSeekbarEnabled Thread name: = " + Thread.currentThread().name)
        // The seek bar is only written when its state actually changes.
        if (seekBar.isEnabled != enabled) {
            AppLog.d(TAG, "setSeekbarEnabled enabled:$enabled")
            seekBar.isEnabled = enabled
        }
    }

    override fun videoFormatNotSupport() {
        // The dismiss listener gets a boolean, and the view model goes back only when it is true.
        this.supportFragmentManager.showTips(
            context,
            "Video format not Support"
        )?.addOnDismissListener { backtrack->
            if (backtrack) {
                viewModel.back()
            }
        }
    }

    override fun playFailed() {
        // The loading UI is removed first so the tip is not left under it.
        dismissLoading()
        this.supportFragmentManager.showTips(
            context,
            "Failed to play,please try again"
        )?.addOnDismissListener { backtrack ->
            if (backtrack) {
                viewModel.back()
            }
        }
    }
    companion object{
        fun openPlayerActivity(context: Context, mediaInfo: MediaInfo, mediaInfoList: MutableList<MediaInfo>? = null) {
            val intent = Intent(context, ICatchRemoteVideoPlayerActivity::class.java)
            val bundle = Bundle()
            // The list is optional and only stored when non-null, so the reader's getSerializable
            // can return null; the cast throws if the list's class isn't Serializable.
            mediaInfoList?.let {
                bundle.putSerializable("mediaInfoList", it as Serializable)
            }
            // MediaInfo must be Serializable, or this cast throws before the activity is started.
            bundle.putSerializable("mediaInfo", mediaInfo as Serializable)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
