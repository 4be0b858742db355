/*
 * The iCatch chip's jobs through DeviceProxy (and the chip's own components where DeviceProxy has
 * no door) against the camera stand-in of stubs/test (ICatchCamera), which answers at camera.host.
 */
package com.obtafen.icatch

import android.app.Activity
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.icatch.compoment.ICatchSyncData
import com.obtafen.icatch.create.ICatchFactory
import com.obtafen.icatchcamera.ICatchCamera
import com.obtafen.icatch.thumbnail.ICatchThumbnailLoader
import com.obtafen.icatch.thumbnail.ICatchThumbnailModel
import com.torbedex.crosstour.icatchplayfile.ICatchRemoteVideoPlayerActivity
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ICatchChipTest {
    /**
     * The getter runs on every access, so each use of chip calls
     * ICatchFactory.create().createChip() again instead of reusing one object.
     */
    private val chip get() = ICatchFactory.create().createChip()
    /**
     * Empty extra-parameter map passed to capture, record and time-lapse calls, which take a
     * params argument but need nothing here.
     */
    private val noParams = emptyMap<String, String>()

    /** Runs the main looper until done() holds (background jobs post back to it), at most 5 s. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // Each pass idles the main looper so callbacks posted by background jobs run, then sleeps
        // 10 ms so those jobs can move on before done() is checked again.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checks once more after the loop, so running out the 5 s fails the test instead of
        // returning quietly.
        assertTrue(done())
    }

    @Before
    fun connect(): Unit = runBlocking {
        ICatchCamera.reset()
        System.setProperty("camera.host", ICatchCamera.HOST)
        ChipCoreModuleContext.appContext = RuntimeEnvironment.getApplication()
        // ICatchSyncData.instance outlives a single test, so its main work mode and recording time
        // are cleared here so one test's values cannot reach the next.
        ICatchSyncData.instance.curAliveMainWorkmodeValue = ""
        ICatchSyncData.instance.recordingTime = -1
        // The !! fails setup at once if no camera answers at camera.host.
        val device = chip.connectModule.connect()!!
        assertEquals("CT9500", device.productName)
        assertEquals("FW 2.0.1", device.firmwareVersion)
        DeviceProxy.setSupport(SupportChip.ICatch)
        DeviceProxy.setChipFactory(ICatchFactory.create())
    }

    @After
    fun release() {
        // releaseDevice is called inside runBlocking because release() itself is not a coroutine;
        // the host property is cleared afterwards so later tests do not inherit it.
        runBlocking { DeviceProxy.releaseDevice() }
        System.clearProperty("camera.host")
    }

    @Test
    fun connectsOnlyAtTheCameraHostAndReleaseForgetsTheCamera(): Unit = runBlocking {
        // Only the part before '&' is compared: "42&-1" gives "42", so the suffix of the reported
        // mode can be anything.
        assertEquals("42&-1".substringBefore('&'), DeviceProxy.getActiveWorkMode().data.substringBefore('&'))
        DeviceProxy.releaseDevice()
        // After release, the core no longer reports property 20483 as supported.
        assertFalse(com.obtafen.icatch.core.ICatchCore.isSupport(20483))
        // With camera.host empty and ConnectProvider pointed at another address, connect() must
        // return null; ConnectProvider.release() then undoes the address change.
        System.setProperty("camera.host", "")
        ConnectProvider.ipString = "10.0.0.9"
        assertNull(chip.connectModule.connect())
        ConnectProvider.release()
    }

    @Test
    fun livePreviewStartsTheCamerasStreamAndStops() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val player = DeviceProxy.getLivePlayer(host)
        host.setContentView(player.view)
        // play() returns before the stream starts, so waitFor pumps the looper until the camera
        // reports streaming.
        player.play()
        waitFor { ICatchCamera.streaming }
        assertEquals("NET::H264?W=1280&H=720&BR=2000000&FPS=30&", ICatchCamera.previewParam)
        player.stop()
        waitFor { !ICatchCamera.streaming }
    }

    @Test
    fun photoRecordAndTimeLapseInTheirModes(): Unit = runBlocking {
        // The camera connects in mode 42, where capture is refused; it works only after switching
        // to mode 3.
        assertFalse("no photo in video mode", DeviceProxy.capture(3, 0, noParams).success)
        assertTrue(DeviceProxy.setWorkMode("3").success)
        assertTrue(DeviceProxy.capture(3, 0, noParams).success)
        // The camera starts with two files, so one capture makes 3.
        assertEquals(3, ICatchCamera.files.size)

        assertTrue(DeviceProxy.setWorkMode("42").success)
        assertTrue(DeviceProxy.startRecord(42, 0, noParams).success)
        assertTrue(ICatchCamera.recording)
        assertFalse("no mode change while recording", DeviceProxy.setWorkMode("3").success)
        assertTrue(DeviceProxy.stopRecord(42, 0, noParams).success)
        // The clip takes the next number after the three existing files, so it is VID_0004.MP4.
        assertEquals("VID_0004.MP4", ICatchCamera.files.last().getString("name"))

        assertTrue(DeviceProxy.setWorkMode("43").success)
        assertTrue(DeviceProxy.startTimeLapse(noParams).success)
        assertTrue(DeviceProxy.stopTimeLapse(noParams).success)
        // A second stop with no time-lapse running fails; the one finished run adds the fifth
        // file.
        assertFalse(DeviceProxy.stopTimeLapse(noParams).success)
        assertEquals(5, ICatchCamera.files.size)
    }

    @Test
    fun modesAndSubModes(): Unit = runBlocking {
        assertEquals(listOf("3", "42", "43"), DeviceProxy.getSupportWorkMode().map { it.workmode_key })
        // Mode 17 is not in the supported list 3, 42, 43, so it is refused.
        assertFalse(DeviceProxy.setWorkMode("17").success)
        val record = DeviceProxy.getWorkModeSupportSubModeMenu("42")
        assertEquals(listOf(SupportRecordSubWorkMode.record_subworkmode_standard, SupportRecordSubWorkMode.record_subworkmode_slow_motion,
            SupportRecordSubWorkMode.record_subworkmode_fast_motion), record.map { it.subworkmode_key_define })
        // The standard record sub-mode is the one selected at first.
        assertTrue(record[0].selected)
        assertTrue(DeviceProxy.setSubMode("42", record[1]).success)
        // Choosing the second record sub-mode writes 2 into camera property 54805.
        assertEquals(2, ICatchCamera.properties[54805])

        assertTrue(DeviceProxy.setWorkMode("3").success)
        assertEquals(2, DeviceProxy.getCurMainWorkModeMagic())
        val photo = DeviceProxy.getWorkModeSupportSubModeMenu("3")
        val timer = photo.first { it.subworkmode_key_define == SupportPhotoSubWorkMode.photo_subworkmode_timer }
        // The timer entry's alive value reads "2s", while the camera property it sets receives
        // 2000.
        assertEquals("2s", timer.aliveValueMap["Timer Photo"])
        assertTrue(DeviceProxy.setSubMode("3", timer).success)
        assertEquals(2000, ICatchCamera.properties[20498])
    }

    @Test
    fun settingsAreReadAndChanged(): Unit = runBlocking {
        val rows = DeviceProxy.getPreferenceItemList()
        // Rows are picked by itemFunction: 50 holds the resolution and 30 the white balance
        // choices.
        assertEquals("1920x1080 30", rows.first { it.itemFunction == 50 }.value)
        assertEquals(listOf("AUTO", "Daylight", "Cloudy", "Fluorescent", "Incandescent"), rows.first { it.itemFunction == 30 }.params.map { it.valueAlias })
        assertEquals("1", DeviceProxy.getCurrentAWB())
        // The first argument is left empty; only the value string "3" decides what is written to
        // property 20485.
        assertTrue(DeviceProxy.setWhiteBalance("", "3").success)
        assertEquals(3, ICatchCamera.properties[20485])
        assertEquals("3", DeviceProxy.getCurrentAWB())
        assertFalse("value the camera does not offer", DeviceProxy.setWhiteBalance("", "9").success)
        assertFalse("no ISO on iCatch", DeviceProxy.setISO("", "100").success)
        val resolution = rows.first { it.itemFunction == 50 }
        // params[0] of the resolution row is "3840x2160 30", and the module writes that string to
        // property 54789.
        assertTrue(chip.settingModule.setResolution("42", "", resolution, resolution.params[0]).success)
        assertEquals("3840x2160 30", ICatchCamera.properties[54789])
        ICatchCamera.connected = false
        assertFalse("camera gone (IchSocketException)", DeviceProxy.setEV("", "1").success)
    }

    @Test
    fun cardStateEventsAndFormat(): Unit = runBlocking {
        assertTrue(DeviceProxy.checkSDCard().exist)
        assertEquals(80, DeviceProxy.getBattery().capacity)
        ICatchCamera.card = false
        // The card flag is changed before each event so the chip reads the new state when it
        // reacts; waitFor lets its main-looper work run.
        ICatchCamera.sendCameraEvent(16)
        waitFor { !DeviceProxy.haveSdcard() }
        assertEquals("Sd card remove", CameraALiveDataManager.getSdcardRemoveLiveData().value)
        ICatchCamera.card = true
        ICatchCamera.sendCameraEvent(17)
        waitFor { DeviceProxy.haveSdcard() }
        assertTrue(chip.settingModule.formatSDCard().success)
        // After a format the listing for type 0 is empty.
        assertTrue(DeviceProxy.getMediaFiles(0, 1, 0, 20).isEmpty())
    }

    @Test
    fun filesListThumbnailsDownloadAndDelete(): Unit = runBlocking {
        val files = DeviceProxy.getMediaFiles(0, 1, 0, 20)
        // Type 0 lists every file; type 2 lists only the video.
        assertEquals(listOf("IMG_0001.JPG", "VID_0002.MP4"), files.map { it.name })
        assertEquals(listOf("VID_0002.MP4"), DeviceProxy.getMediaFiles(2, 1, 0, 20).map { it.name })

        val model = ICatchThumbnailModel(1, 1, "IMG_0001.JPG", 1001, 1700000001)
        var thumb: ByteArray? = null
        // The fetcher is built from model.toString(), so that string must carry what the loader
        // needs. onLoadFailed rethrows so a failed load fails the test. thumb is read right after
        // loadData, so the bytes must be delivered before it returns.
        ICatchThumbnailLoader.ICathDataFetcher(model.toString()).loadData(Priority.NORMAL, object : DataFetcher.DataCallback<InputStream> {
            override fun onDataReady(data: InputStream?) { thumb = data!!.readBytes() }
            override fun onLoadFailed(e: Exception) = throw e
        })
        assertArrayEquals(ICatchCamera.thumbnail(1), thumb)

        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "dl").apply { mkdirs() }
        DeviceProxy.download(dir.path, listOf(files[1]))
        // The download runs in the background; the counter's success count reaching 1 marks it
        // done.
        waitFor { DownloadLiveDataManager.getDownloadCounterLiveData().value?.success == 1 }
        assertArrayEquals(ICatchCamera.data[2], File(dir, "VID_0002.MP4").readBytes())

        var deleted: List<MediaInfo> = emptyList()
        // The progress callback is ignored; deleted is asserted right after the call, so the
        // result callback must have run before it returns.
        chip.galleryModule!!.deleteCameraMediaFiles(files.toMutableList(), { _, _ -> }) { ok, _ -> deleted = ok }
        assertEquals(files, deleted)
        assertTrue(ICatchCamera.files.isEmpty())
    }

    @Test
    fun playerScreenPlaysPausesSeeksAndStopsACameraVideo() {
        val video = runBlocking { DeviceProxy.getMediaFiles(2, 1, 0, 20) }.single()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // openPlayerActivity only starts an intent; the test builds the player activity from that
        // intent itself.
        ICatchRemoteVideoPlayerActivity.openPlayerActivity(host, video)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(ICatchRemoteVideoPlayerActivity::class.java, intent).setup().get()
        val play = activity.findViewById<ImageView>(com.torbedex.crosstour.R.id.viewPlayButon)

        play.performClick()
        // Play runs asynchronously. For a 60 s clip the seek bar max is 6000 and the duration
        // label reads "01:00".
        waitFor { ICatchCamera.playing && activity.seekBar.max == 6000 }
        assertEquals("01:00", activity.timeDuration.text)
        // The same button pauses when pressed a second time.
        play.performClick()
        waitFor { ICatchCamera.paused }

        // A seek takes the start-tracking, progress and stop-tracking steps in that order:
        // progress 3000 of 6000 puts the camera at pts 30.0 and resumes play.
        activity.getViewModel().seekBarOnStartTrackingTouch()
        activity.seekBar.progress = 3000
        activity.getViewModel().seekBarOnStopTrackingTouch()
        waitFor { ICatchCamera.pts == 30.0 && !ICatchCamera.paused }

        // back() stops camera playback and finishes the screen.
        activity.getViewModel().back()
        waitFor { !ICatchCamera.playing && activity.isFinishing }
    }
}
