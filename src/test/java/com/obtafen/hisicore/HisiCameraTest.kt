/*
 * Runs the Hisi chip code through DeviceProxy against a HisiCamera started for each test, whose
 * start() address is passed on in the "camera.host" property. Every suspend call goes through job,
 * so it runs on the IO dispatcher while the main looper is pumped. connect() brings the
 * connection, firmware and mode state into place first. tearDown releases the device, stops the
 * camera and clears the property, so each test starts fresh. The tests cover state reads, mode and
 * sub-mode switching, settings in each mode, shooting and the media list, downloads, card
 * refusals, the old CGI and the live preview.
 */
package com.obtafen.hisicore

import androidx.activity.ComponentActivity
import com.obtafen.cameras.HisiCamera
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.hisicore.component.HisConnect
import com.obtafen.hisicore.component.HisiSetting
import com.obtafen.hisicore.create.HisFactory
import com.obtafen.rtsplayer.JliIjkLivePlayer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HisiCameraTest {
    private lateinit var camera: HisiCamera
    /**
     * Current-row argument passed to HisiSetting setters that take one.
     */
    private val param = PreferenceItem(0, 0)

    /**
     * newCGI picks the protocol the camera speaks, and HisConnect.supportNewCGI must report the
     * same choice after connecting. Once the factory is installed, reading the supported and
     * active work modes fills the mode state that getCurMainWorkModeMagic reads without a suspend
     * call.
     */
    private fun connect(newCGI: Boolean = true) {
        camera = HisiCamera(newCGI)
        System.setProperty("camera.host", camera.start())
        // As the home screen does: the chip that finds its camera is installed.
        val mode = job { HisFactory.create().createChip().connectModule.connect() }!!
        assertEquals("V1.0.8", mode.firmwareVersion)
        assertEquals("HS-3559", mode.productName)
        assertEquals(newCGI, HisConnect.supportNewCGI)
        DeviceProxy.setChipFactory(HisFactory.create())
        job { DeviceProxy.getSupportWorkMode(); DeviceProxy.getActiveWorkMode() }
    }

    /**
     * Settings rows of the active mode, keyed by alias.
     */
    private fun rows() = job { DeviceProxy.getPreferenceItemList() }.associateBy { it.alias }

    private fun p(value: String) = PreferenceItem.Param(value)

    @After
    fun tearDown() {
        job { DeviceProxy.releaseDevice() }
        camera.stop()
        System.clearProperty("camera.host")
    }

    @Test
    fun connectsAndReadsTheCameraState() {
        connect()
        // Battery's text form shows capacity 85, not charging, until the camera's charging flag is
        // set.
        assertEquals("Battery(capacity=85, charge=false)", job { DeviceProxy.getBattery() }.toString())
        camera.charging = true
        assertTrue(job { DeviceProxy.getBattery() }.charge)
        val sd = job { DeviceProxy.checkSDCard() }
        assertTrue(sd.exist && DeviceProxy.haveSdcard())
        assertEquals(1, sd.sdcardStatus)
        // The card total comes back as a string.
        assertEquals("30000000", sd.total)
        assertEquals(listOf("Normal Photo" to 2, "Normal Video" to 1, "Timelapse Video" to 3),
            job { DeviceProxy.getSupportWorkMode() }.map { it.workmode_key to it.workmode_key_define })
        assertEquals("Normal Photo", job { DeviceProxy.getActiveWorkMode() }.data)
        assertEquals(2, DeviceProxy.getCurMainWorkModeMagic())
        assertEquals(listOf("ISO", "Exposure Compensation", "AWB", "Scene"),
            job { DeviceProxy.getOpticalShortcutMenuEntry("Normal Photo", "") }.map { it.key })
        assertTrue(job { HisiSetting.getFirmwareVersion() }.data == "V1.0.8")
        // Formatted to the hour, so the synced camera clock must start with this prefix.
        val before = SimpleDateFormat("yyyyMMddHH").format(Date())
        assertTrue(job { HisFactory.create().createChip().syncDataModule.syncTime() }.success)
        assertTrue(camera.time.startsWith(before))
    }

    @Test
    fun switchesModeAndSubMode() {
        connect()
        assertTrue(job { DeviceProxy.setWorkMode("Normal Video") }.success)
        assertEquals("Normal Video", job { DeviceProxy.getActiveWorkMode() }.data)
        // Normal Video's define number is 1, so the magic follows the switch.
        assertEquals(1, DeviceProxy.getCurMainWorkModeMagic())
        val subModes = job { DeviceProxy.getWorkModeSupportSubModeMenu("Normal Video") }
        assertEquals(listOf("Normal Video", "Loop Video"), subModes.map { it.subworkmode_key })
        assertTrue(subModes[0].selected)
        // The selected sub-mode carries its current values, such as Resolution 1080P30.
        assertEquals("1080P30", subModes[0].aliveValueMap["Resolution"])
        assertTrue(job { DeviceProxy.setSubMode("Normal Video", subModes[1]) }.success)
        assertEquals("Loop Video", camera.mode)
        // Setting a record sub-mode also updates the shared record sub-mode in
        // CameraALiveDataManager.
        assertEquals(SupportRecordSubWorkMode.record_subworkmode_loop, CameraALiveDataManager.cur_record_submode)
    }

    @Test
    fun listsAndChangesEachKindOfSetting() {
        connect()
        val photo = rows()
        assertEquals("12M", photo.getValue("setting_item_resolution").value)
        assertEquals(listOf("AUTO", "100", "200", "400", "800"), photo.getValue("setting_item_iso").params.map { it.value })
        assertEquals("50HZ", photo.getValue("setting_item_light_frequency").value)
        assertEquals("V1.0.8", photo.getValue("setting_item_firmware_version").value)
        assertEquals(1, photo.getValue("setting_item_format").valueId)
        listOf("setting_item_whitebalance", "setting_item_exposure_compensation", "setting_item_scene", "setting_item_lens_angle",
            "setting_item_date_stamp", "setting_item_wdr", "setting_item_shutter", "setting_item_reset").forEach { assertTrue(it, it in photo) }

        // Optical settings, and what the camera refuses leaves the value as it was.
        assertTrue(job { DeviceProxy.setISO("ISO", "400") }.success)
        assertTrue(job { DeviceProxy.setEV("", "+0.5") }.success)
        assertTrue(job { DeviceProxy.setWhiteBalance("", "Cloudy") }.success)
        assertTrue(job { DeviceProxy.setEffectScene("", "Night") }.success)
        // 6400 is not among the ISO options (AUTO to 800), so the camera refuses it and the value
        // stays 400.
        assertFalse(job { DeviceProxy.setISO("ISO", "6400") }.success)
        assertEquals("400", rows().getValue("setting_item_iso").value)
        assertEquals(listOf("400", "+0.5", "Cloudy", "Night"), listOf("ISO", "Exposure Compensation", "AWB", "Scene").map { camera.value("Normal Photo", it) })
        assertEquals("+0.5", job { DeviceProxy.getCurrentEV("Normal Photo") })

        val s = HisiSetting
        job {
            assertTrue(s.setImageSize("", "", param, p("8M")).success)
            assertTrue(s.setLensAngle("", "", param, p("Narrow")).success)
            assertTrue(s.setDateStamp("", "", param, p("ON")).success)
            // A mode without the setting fails without asking the camera.
            assertFalse(s.setCaptureTimer("10S").success)
            DeviceProxy.setWorkMode("Timing Photo"); assertTrue(s.setCaptureTimer("10S").success)
            DeviceProxy.setWorkMode("Burst Photo"); assertTrue(s.setBurstNumber("", "", p("10 Photos")).success)
            DeviceProxy.setWorkMode("Timelapse Video"); assertTrue(s.setTimeLapseInterval("5S").success)
            DeviceProxy.setWorkMode("Normal Video")
            assertTrue(s.setResolution("", "", param, p("4k30")).success)
            assertTrue(s.setRecordMute("", "", param, p("ON")).success)
            assertTrue(s.openEIS().success)
            assertTrue(s.setEncodeMode("", "", param, p("H.265")).success)
            assertTrue(s.setMeteringMode("", "", param, p("Average")).success)
            assertTrue(s.setVideoSegmentation("", "", param, p("5Min")).success)
            assertTrue(s.setDistortionCorrection("", "", param, p("ON")).success)
        }
        assertEquals(listOf("8M", "Narrow", "ON"), listOf("Resolution", "Lens Angle", "Data Stamp").map { camera.value("Normal Photo", it) })
        assertEquals("10S", camera.value("Timing Photo", "Self-Timer"))
        assertEquals("10 Photos", camera.value("Burst Photo", "Burst Number"))
        assertEquals("5S", camera.value("Timelapse Video", "TimeLapse"))
        assertEquals(listOf("4k30", "ON", "ON", "H.265", "Average", "5Min", "ON"),
            listOf("Resolution", "Record Mute", "Anti-shake", "Encode Mode", "Metering Mode", "Video segmentation", "Distortion correction")
                .map { camera.value("Normal Video", it) })
        val video = rows()
        assertEquals("4k30", video.getValue("setting_item_resolution").value)
        assertEquals("H.265", video.getValue("setting_item_encode_mode").value)
        // Video rows leave out the capture-delay setting.
        assertFalse("setting_item_capture_delay" in video)
    }

    @Test
    fun shootsListsDeletesDownloadsFormatsAndResets() {
        connect()
        // Initialized because DeviceProxy.download passes files to DownloaderExecutor.
        DownloaderExecutor.initialize(RuntimeEnvironment.getApplication()).setDownloadMaxTask(1)
        job {
            assertTrue(DeviceProxy.capture(0, 0, emptyMap()).success)
            DeviceProxy.setWorkMode("Normal Video")
            assertTrue(DeviceProxy.startRecord(0, 0, emptyMap()).success)
            assertTrue(DeviceProxy.stopRecord(0, 0, emptyMap()).success)
            DeviceProxy.setWorkMode("Timelapse Video")
            assertTrue(DeviceProxy.startTimeLapse(emptyMap()).success)
            assertTrue(DeviceProxy.stopTimeLapse(emptyMap()).success)
        }
        val files = job { DeviceProxy.getMediaFiles(0, 0, 0, 0) }
        // Capture, record and time-lapse each add one file, numbered in order; type 1 is a photo
        // and 2 a video.
        assertEquals(listOf("IMG_0001.JPG" to 1, "VID_0002.MP4" to 2, "VID_0003.MP4" to 2), files.map { it.name to it.type })
        // Paths are full HTTP addresses on the camera host under DCIM/100HSCAM.
        assertEquals("http://${System.getProperty("camera.host")}/DCIM/100HSCAM/IMG_0001.JPG", files[0].path)

        var deleted = listOf<MediaInfo>()
        // The result callback's first argument is the list of deleted files; the progress callback
        // is ignored.
        job { HisFactory.create().createChip().galleryModule!!.deleteCameraMediaFiles(files.subList(0, 1).toMutableList(), { _, _ -> }) { ok, _ -> deleted = ok } }
        assertEquals(listOf("IMG_0001.JPG"), deleted.map { it.name })
        assertEquals(2, job { DeviceProxy.getMediaFiles(0, 0, 0, 0) }.size)

        // The downloader keeps the finished file in the app's cache and copies it to the album.
        val app = RuntimeEnvironment.getApplication()
        DeviceProxy.download(app.filesDir.path, files.subList(1, 2))
        // The finished file is checked in the cache directory under its own name, not the
        // directory passed to download.
        val saved = File(app.cacheDir, "VID_0002.MP4")
        // After the photo was deleted, the camera's first file is the requested video, so the wait
        // ends at its full size. job gives up after 20 s.
        job { while (!saved.exists() || saved.length() < camera.files[0].data.size) kotlinx.coroutines.delay(20) }
        assertEquals(String(camera.files[0].data), saved.readText())

        assertTrue(job { HisiSetting.formatSDCard() }.success)
        assertTrue(job { DeviceProxy.getMediaFiles(0, 0, 0, 0) }.isEmpty())
        job { DeviceProxy.setISO("", "800") }
        // Reset brings back Normal Photo and an ISO of AUTO, even after ISO was set to 800.
        assertTrue(job { HisiSetting.reset() }.success)
        assertEquals("Normal Photo", camera.mode)
        assertEquals("AUTO", camera.value("Normal Photo", "ISO"))
    }

    @Test
    fun refusalsAndASilentCameraAreFailures() {
        connect()
        job {
            // The camera answers SvrFuncResult=<code>: without a card it neither shoots, formats nor lists the card's files.
            assertTrue(DeviceProxy.capture(0, 0, emptyMap()).success)
            camera.sdIn = false
            // With the card removed, capture and format fail, the list is empty and the card
            // status drops from 1 to 0.
            assertFalse(DeviceProxy.capture(0, 0, emptyMap()).success)
            assertFalse(HisiSetting.formatSDCard().success)
            assertTrue(DeviceProxy.getMediaFiles(0, 0, 0, 0).isEmpty())
            assertEquals(0, DeviceProxy.checkSDCard().sdcardStatus)
            camera.sdIn = true
            // Stopping a recording that never started is refused, and so is an unknown mode; the
            // active mode stays Normal Photo.
            assertFalse(DeviceProxy.stopRecord(0, 0, emptyMap()).success)
            assertFalse(DeviceProxy.setWorkMode("Slow Motion").success)
            assertEquals("Normal Photo", DeviceProxy.getActiveWorkMode().data)
        }
        // Once the camera stops answering, the card check reports no card instead of throwing, and
        // connecting returns null.
        camera.stop()
        assertFalse(job { DeviceProxy.checkSDCard() }.exist)
        assertNull(job { HisConnect.connect() })
    }

    @Test
    fun oldFirmwareSpeaksTheOldCgi() {
        connect(newCGI = false)
        // The old CGI names modes by number: "0", "20" and "22" are checked in place of the names.
        assertEquals(listOf("0", "20", "22"), job { DeviceProxy.getSupportWorkMode() }.map { it.workmode_key })
        assertEquals("0", job { DeviceProxy.getActiveWorkMode() }.data)
        assertEquals("Normal", job { DeviceProxy.getCurrentSceneEffect("0") })
        assertTrue(job { DeviceProxy.setWorkMode("20") }.success)
        assertEquals("20", camera.mode)
        // The magic is read only after the active mode is fetched again, since the fetch is what
        // updates it.
        job { DeviceProxy.getActiveWorkMode() }
        assertEquals(1, DeviceProxy.getCurMainWorkModeMagic())
    }

    @Test
    fun livePreviewFollowsTheScreen() {
        connect()
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        // For this chip the live player is a JliIjkLivePlayer tied to the screen's lifecycle.
        val player = DeviceProxy.getLivePlayer(screen.get()) as JliIjkLivePlayer
        val events = mutableListOf<String>()
        player.addPlayerEvent(object : AbsLivePreviewSurface.PlayerEvent {
            override fun onPreviewPlay() { events += "play" }
            override fun onPreviewPause() { events += "pause" }
            override fun onPreviewRelease() { events += "release" }
        })
        screen.get().setContentView(player.view)
        player.play()
        // Playback starts only after posted work runs on the main looper.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertTrue(player.isPlaying)
        screen.pause()
        assertFalse(player.isPlaying)
        screen.resume()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertTrue(player.isPlaying)
        screen.pause().stop().destroy()
        assertFalse(player.isPlaying)
        // The player pauses on the screen's pause, plays again on resume, and is released on
        // destroy; each step fires its event once.
        assertEquals(listOf("play", "pause", "play", "pause", "release"), events)
    }
}
