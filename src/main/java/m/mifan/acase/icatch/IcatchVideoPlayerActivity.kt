/*
 * Plays one video in a full-screen activity; open starts it and passes the path as the "path"
 * extra. onCreate gives an IcatchVideoView this activity as its Event listener, shows the title
 * that setVideoPath returns, and binds the close, play, pause and seek bar controls. The view then
 * reports back through the Event callbacks. These only update widgets: the loading spinner and
 * cache percentage, the play/pause button swap, the seek bar's max, progress and secondary
 * progress, and the time labels.
 */
package m.mifan.acase.icatch

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.obtafen.coreManager.R

class IcatchVideoPlayerActivity : AppCompatActivity(),IcatchVideoView.Event{
    override fun onLoadingEvent(loading: Boolean) {
        // The spinner and the cache percentage text are shown and hidden together.
        findViewById<ProgressBar>(R.id.viewLoading).visibility=if(loading) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.viewCacheValue).visibility=if(loading) View.VISIBLE else View.GONE
    }

    override fun onLoading(loading: Int) {
        // Shows the value with a percent sign, so 45 becomes "45%".
        findViewById<TextView>(R.id.viewCacheValue).text="$loading%"
    }

    override fun onPlayStart(resume: Boolean) {
        findViewById<ImageView>(R.id.viewPlayButton).visibility=View.GONE
        findViewById<ImageView>(R.id.viewPauseButton).visibility= View.VISIBLE
    }

    /**
     * Stop and pause leave the same button state: the play button shows and the pause button
     * hides.
     */
    override fun onPlayStop() {
        findViewById<ImageView>(R.id.viewPlayButton).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.viewPauseButton).visibility= View.GONE
    }

    override fun onPlayPause() {
        findViewById<ImageView>(R.id.viewPlayButton).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.viewPauseButton).visibility= View.GONE
    }

    override fun onPlayProgressMax(max: Int) {
        // The progress and cache callbacks below are drawn on the scale set here.
        findViewById<SeekBar>(R.id.viewSeekBar).max=max
    }

    override fun onPlayProgressChange(progress: Int) {
        findViewById<SeekBar>(R.id.viewSeekBar).progress=progress
    }

    override fun onPlayCacheProgressChange(progress: Int) {
        // The secondary bar marks how much of the video is cached, shown behind the play position.
        findViewById<SeekBar>(R.id.viewSeekBar).secondaryProgress=progress
    }

    override fun onPlayTimeChange(progress: String, duration: String) {
        findViewById<TextView>(R.id.viewProgress).text=progress
        findViewById<TextView>(R.id.viewDuration).text=duration
    }
    companion object{
        @JvmStatic
        fun open(context: Context, path: String){
            val intent = Intent(context, IcatchVideoPlayerActivity::class.java)
            // Uses the same "path" key that onCreate reads back.
            intent.putExtra("path",path)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor= Color.BLACK
        setContentView(R.layout.activity_icatch_video_player)
        // Without an intent there is no path to play, so the screen closes before any view setup.
        if(intent==null){
            finish()
            return
        }
        val path = intent.getStringExtra("path")
        // The view gets this activity as its listener before the path is set.
        findViewById<IcatchVideoView>(R.id.viewSurface).init(this)
        // The title is the string that setVideoPath returns, not the raw path.
        findViewById<TextView>(R.id.viewTitle).text=findViewById<IcatchVideoView>(R.id.viewSurface).setVideoPath(path)
        findViewById<ImageButton>(R.id.viewActionClose).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.viewPlayButton).setOnClickListener {  findViewById<IcatchVideoView>(R.id.viewSurface).play()  }
        findViewById<ImageView>(R.id.viewPauseButton).setOnClickListener { findViewById<IcatchVideoView>(R.id.viewSurface).pause() }

        findViewById<SeekBar>(R.id.viewSeekBar).setOnSeekBarChangeListener( object:SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

            // Every progress change, from the user's drag or from onPlayProgressChange, rewrites
            // the time label using the view's formatProgress.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.viewProgress).text=findViewById<IcatchVideoView>(R.id.viewSurface).formatProgress(progress)
            }

        } )


    }




}
