/*
 * Drives SimplePreViewLayoutActivity under Robolectric against a local HisiCamera, checking the
 * stream, the mode bar, shooting, the optical panel, the status bar and the screens opened from
 * preview. Each test first calls open, which starts the camera, points the camera.host property at
 * it, connects a chip and loads work modes on IO, then builds the activity and waits for stream
 * and mode bar. Camera requests run on Dispatchers.IO while the test thread drives the paused main
 * looper, and until and io keep the two moving together. After each test, close destroys the
 * activity, releases DeviceProxy and stops the camera, in that order.
 */
package com.landerex.actioncamera.camerapreview

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.landerex.actioncamera.R
import com.landerex.actioncamera.camerapreferencesettingCompat.CameraPreferenceSettingsActivity
import com.obtafen.cameramodeui.cellview.CameraViewButton
import com.obtafen.cameramodeui.cellview.TimeLapseView
import com.obtafen.cameras.HisiCamera
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.hisicore.create.HisFactory
import com.obtafen.rtsplayer.JliIjkLivePlayer
import com.solvafen.gallery.remote.GalleryActivity
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer

/** Each job run from the live preview screen on the HiSilicon camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class PreviewScreenTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own camera; tests that
     * set sdIn or charging do it before open so the first reads already see them.
     */
    private val camera = HisiCamera(true)
    /**
     * Set only in open; close checks isInitialized so a test that fails before open still tears
     * down.
     */
    private lateinit var controller: ActivityController<SimplePreViewLayoutActivity>
    /**
     * A getter, so every call reads the activity of the current controller.
     */
    private val activity get() = controller.get()

    /** Runs the main looper (and the clock) until the condition holds, while camera requests run on IO. */
    private fun until(what: String, condition: () -> Boolean) {
        // The deadline is wall-clock time, while each pass moves the looper clock 50 ms and sleeps
        // 5 ms. A condition that needs 20 passes therefore moves the looper about 1 s for roughly
        // 100 ms of real sleep.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            // Checked before each step, so a condition that already holds never touches the
            // looper, and a timeout fails with the label of what was awaited.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            // Runs the main-thread tasks that are due, such as LiveData posts and UI updates from
            // camera replies. Without this they would never run, because the test thread is the
            // main looper's thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /**
     * Moves the looper clock by whole seconds so timers, countdowns and delayed dismissals can
     * fire; it does not wait for IO work.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun <T> io(block: suspend () -> T): T {
        // Runs the suspending chip call on IO so the test thread stays free to run the main
        // looper.
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        // Polling through until keeps main-thread work running while the block is busy.
        until("camera") { result.isCompleted }
        // The deferred is already complete here, so runBlocking returns at once, and await
        // rethrows any exception the block threw.
        return runBlocking { result.await() }
    }

    /** As Home does once the camera joins, then the preview screen opens. */
    private fun open() {
        // Robolectric's ShadowMediaPlayer rejects data sources that have no media info, so every
        // source gets default info.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // The host returned by the started camera must be in place before the chip connects below.
        System.setProperty("camera.host", camera.start())
        // The manager is used as a single shared instance, so live data from an earlier test would
        // otherwise carry over.
        CameraALiveDataManager.reset()
        io { HisFactory.create().createChip().connectModule.connect() }
        DeviceProxy.setChipFactory(HisFactory.create())
        DeviceProxy.setSupport(SupportChip.HISI3559)
        // Both work-mode queries finish before the activity is built, so the screen starts from
        // the camera's current mode.
        io { DeviceProxy.getSupportWorkMode(); DeviceProxy.getActiveWorkMode() }
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(SimplePreViewLayoutActivity::class.java).setup()
        until("stream") { player().isPlaying }
        // A non-null item 2 means the bar has bound at least three modes.
        until("mode bar") { modeItem(2) != null && text(status().viewMode) == "PHOTO" }
        // Lets delayed start-up tasks run before the test begins tapping.
        idle(3)
    }

    @After
    fun close() {
        // The first test destroys the activity itself, so destroying it again is skipped.
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        io { DeviceProxy.releaseDevice() }
        camera.stop()
        // Cleared so the next test's open sets its own host.
        System.clearProperty("camera.host")
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    /**
     * The player is expected as the first child of the preview container; the cast fails
     * otherwise.
     */
    private fun player() = view<ViewGroup>(R.id.livePreviewPlayer).getChildAt(0) as JliIjkLivePlayer
    private fun status() = view<com.solvafen.previewnavigationstatusview.NavigationStatusView>(R.id.navigationStatusView)
    private fun text(v: View) = (v as TextView).text.toString()
    /**
     * Null until the RecyclerView has bound that adapter position.
     */
    private fun modeItem(position: Int) =
        activity.findViewById<RecyclerView>(com.obtafen.cameramodeui.R.id.horizontalView).findViewHolderForAdapterPosition(position)?.itemView

    /** Taps a mode in the bar (0 photo, 1 video, 2 time-lapse, as the camera lists them) and waits for the camera. */
    private fun pickMode(position: Int, cameraMode: String) {
        modeItem(position)!!.performClick()
        // Waits on the camera's own mode rather than the UI. The isFinishing check makes a switch
        // that closes the screen fail as a timeout.
        until("mode $cameraMode") { camera.mode == cameraMode && !activity.isFinishing }
        idle(1)
    }

    private fun pickSubMode(alias: String, cameraMode: String) {
        view<View>(R.id.viewCameraAdjustMenu).findViewById<View>(com.solvafen.previewnavigationstatusview.R.id.viewChildMode).performClick()
        // The dialog's view exists only after the fragment transaction runs on the looper.
        until("sub-modes") { activity.supportFragmentManager.findFragmentByTag("SubModeSelectDialog")?.view != null }
        val list = activity.supportFragmentManager.findFragmentByTag("SubModeSelectDialog")!!.view as LinearLayout
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text.endsWith(alias) }.performClick()
        until(alias) { camera.mode == cameraMode }
        val shown = view<View>(R.id.viewCameraAdjustMenu).findViewById<TextView>(com.solvafen.previewnavigationstatusview.R.id.viewTextSubmode)
        until("$alias shown") { shown.text == alias }
        idle(2)
    }

    private fun shutter(position: Int) = modeItem(position)!!.findViewById<CameraViewButton>(com.obtafen.cameramodeui.R.id.viewCameraParent)
    /**
     * Null when no fragment has this tag or it has no view yet; the cast expects the dialog's root
     * view to be a TextView.
     */
    private fun dialogText(tag: String) =
        ((activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view as TextView?)?.text?.toString()

    /**
     * Joins the text of every TipsDialog found by simple class name, so contains matches a tip
     * whichever dialog shows it.
     */
    private fun tips() = activity.supportFragmentManager.fragments.filter { it.javaClass.simpleName == "TipsDialog" }
        .joinToString { it.view!!.findViewById<TextView>(com.solvafen.core.R.id.viewTipText).text }

    @Test
    fun streamFollowsTheScreenModesSwitchAndTheScreenRotates() {
        open()
        // Pausing stops the stream at once, while the restart after resume is asynchronous and has
        // to be waited for.
        controller.pause()
        assertFalse(player().isPlaying)
        controller.resume()
        until("stream again") { player().isPlaying }

        // The order video, time-lapse, photo makes each tap a real change from the current mode.
        pickMode(1, "Normal Video")
        assertEquals("VIDEO", text(status().viewMode))
        pickMode(2, "Timelapse Video")
        assertEquals("LAPSE", text(status().viewMode))
        pickMode(0, "Normal Photo")
        assertEquals("PHOTO", text(status().viewMode))

        val container = view<View>(R.id.viewContainer)
        // The fullscreen button only requests landscape; Robolectric does not rotate by itself, so
        // the qualifiers and configuration change are applied by hand below.
        view<View>(R.id.viewActionFullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(activity.resources.configuration))
        idle(1)
        // In landscape the player fills the container's height; back in portrait it is shorter
        // than the container.
        assertEquals(container.height, view<View>(R.id.livePreviewPlayer).height)
        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange(Configuration(activity.resources.configuration))
        idle(1)
        assertTrue(view<View>(R.id.livePreviewPlayer).height < container.height)

        controller.pause().stop().destroy()
        // The player view is still reachable after destroy, and it must have stopped.
        assertFalse(player().isPlaying)
    }

    @Test
    fun takesPhotosWithSubModesRecordsAndTimeLapses() {
        open()
        // Each shot adds one file to the camera: 1 here, 2 after the timer photo, 7 after a burst
        // of five, 8 after the recording, 9 after the time-lapse.
        shutter(0).performClick()
        until("photo") { camera.files.size == 1 }

        // Sub-modes: the self-timer photo counts down in its dialog, the burst says how many it takes.
        pickSubMode("Timer Photo", "Timing Photo")
        shutter(0).performClick()
        until("countdown") { dialogText("PhotoWaitDialog") == "5" }
        until("timer photo") { camera.files.size == 2 }
        // Six seconds of looper time pass the countdown, so the wait dialog is gone.
        idle(6)
        assertEquals(null, dialogText("PhotoWaitDialog"))
        pickSubMode("Burst Photo", "Burst Photo")
        shutter(0).performClick()
        until("burst") { dialogText("PhotoWaitDialog") == "Burst x5" }
        until("burst photos") { camera.files.size == 7 }
        idle(2)

        // Record: the timer runs while the camera records.
        pickMode(1, "Normal Video")
        shutter(1).performClick()
        val timer = view<TextView>(R.id.viewRecordTimer)
        until("recording") { timer.visibility == View.VISIBLE && CameraALiveDataManager.isRecording }
        // The timer follows the looper clock, so 3 s of idle reads 00:00:03.
        idle(3)
        assertEquals("00:00:03", timer.text.toString())
        shutter(1).performClick()
        until("record stopped") { camera.files.size == 8 && !CameraALiveDataManager.isRecording }
        idle(1)
        // Once recording stops, the timer is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, timer.visibility)

        // Time-lapse: the ring runs between start and stop.
        pickMode(2, "Timelapse Video")
        // The ring lives inside the time-lapse item of the mode bar.
        val ring = modeItem(2)!!.findViewById<TimeLapseView>(com.obtafen.cameramodeui.R.id.timeLapseView)
        ring.performClick()
        until("time-lapse") { CameraALiveDataManager.isRecording && ring.isRunning() }
        idle(2)
        Thread.sleep(ring.intervalClickTime) // the ring drops a second press within this (wall-clock) time
        ring.performClick()
        // Stopping writes the ninth file and stops the ring.
        until("time-lapse stopped") { camera.files.size == 9 && !ring.isRunning() }
    }

    /** On a phone 411dp wide every tab shows, its name on one line (text measured as drawn). */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun opticalPanelSetsEachMenuAndAuto() {
        open()
        // The Auto control opens the optical panel in place of the mode bar.
        view<View>(R.id.viewCameraAdjustMenu).findViewById<View>(com.solvafen.previewnavigationstatusview.R.id.viewAuto).performClick()
        val panel = view<LinearLayout>(R.id.opticalLayoutView)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.GONE, view<View>(R.id.modeView).visibility)
        val tabs = panel.findViewById<LinearLayout>(R.id.viewOpticalMenus)
        val params = panel.findViewById<RecyclerView>(R.id.viewOpticalParams)
        // Pairs of tab label and value to pick, in the order the tabs appear.
        val menus = listOf("ISO" to "400", "Exposure Compensation" to "+0.5", "AWB" to "Cloudy", "Scene" to "Night")
        menus.forEachIndexed { i, (menu, value) ->
            tabs.getChildAt(i).performClick()
            idle(1)
            // Finds the position whose name equals the value; the !! needs every position bound,
            // and first throws if none matches.
            val at = (0 until params.adapter!!.itemCount).first { params.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.viewTextNameParam).text == value }
            params.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
            // Each value is read back from the camera under the photo mode and the menu's name.
            until(menu) { camera.value("Normal Photo", menu) == value }
        }
        // Tab widths and line counts are checked after every tab has been used, with real text
        // measuring from native graphics.
        menus.indices.map { tabs.getChildAt(it) as TextView }.forEach { assertTrue(it.text.toString(), it.width > 0 && it.lineCount == 1) }
        panel.findViewById<View>(R.id.viewOpticalAuto).performClick()
        // Auto resets all four menus: ISO and AWB to AUTO, Scene to Normal and Exposure
        // Compensation to 0.
        until("auto") { camera.value("Normal Photo", "ISO") == "AUTO" && camera.value("Normal Photo", "Scene") == "Normal" }
        assertEquals("AUTO", camera.value("Normal Photo", "AWB"))
        assertEquals("0", camera.value("Normal Photo", "Exposure Compensation"))
        panel.findViewById<View>(R.id.viewOpticalClose).performClick()
        assertEquals(View.GONE, panel.visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.modeView).visibility)
    }

    @Test
    fun statusBarTipsAndTheScreensOpenedFromHere() {
        camera.sdIn = false
        camera.charging = true
        open()
        val status = status()
        // Battery and card state come from the camera values set before open.
        assertEquals("85%+", text(status.viewBattery))
        assertEquals("NO SD", text(status.viewSdState))
        // An RSSI of -50 is expected to show as four of four bars.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50))
        until("wifi") { text(status.viewWiFi) == "WiFi 4/4" }
        // The value is set on the main thread and observers run at once, so the label is checked
        // without waiting.
        CameraALiveDataManager.spaceRemindPhotoNumbersLiveDataResponse.value = 120
        assertEquals("120 numbers", text(status.viewSdFree))

        // Without a card the shutter refuses and says why.
        shutter(0).performClick()
        until("sd tip") { tips().contains("SD card is not available") }
        // The refused shot leaves the camera with no files.
        assertTrue(camera.files.isEmpty())

        view<View>(R.id.previewToolbar).findViewById<View>(com.solvafen.previewnavigationstatusview.R.id.viewSetting).performClick()
        // nextStartedActivity removes each intent as it reads it, so the gallery check below sees
        // the next launch.
        assertEquals(CameraPreferenceSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        view<View>(R.id.viewCameraAdjustMenu).findViewById<View>(com.solvafen.previewnavigationstatusview.R.id.viewGallery).performClick()
        val album = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, album.component!!.className)
        assertEquals(1, album.getIntExtra("position", 0))

        // The camera is lost: a tip, the stream ends and the screen closes.
        CameraALiveDataManager.lostConnectLiveData.value = "lost"
        until("lost tip") { tips().contains("Camera lost connected") }
        assertFalse(player().isPlaying)
        // The stream stops at once, while closing the screen takes up to two seconds of looper
        // time.
        idle(2)
        assertTrue(activity.isFinishing)
    }
}
