/*
 * Drives the MStar chip against an MStarCamera started for each test, whose host address is put in
 * camera.host before connecting. Setup connects a chip built by MStarFactory, installs a fresh
 * factory into DeviceProxy, and keeps that chip's MStarSetting for calls DeviceProxy does not
 * offer. Tests call DeviceProxy or the setting module inside job { }, then check the camera's
 * props, files, time and formats counters; teardown releases the device before stopping the camera
 * and clearing the property. Covered are battery, card and mode state, menus, settings writes and
 * refusals, network and maintenance commands, and paged listing with per-file delete results.
 */
package com.obtafen.mstarcore

import com.obtafen.cameras.MStarCamera
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.hisicore.job
import com.obtafen.mstarcore.component.MStarSetting
import com.obtafen.mstarcore.create.MStarFactory
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MStarCameraTest {
    /**
     * A new camera exists for each test method, since JUnit creates a fresh test instance per
     * method.
     */
    private val camera = MStarCamera()
    private lateinit var setting: MStarSetting
    /**
     * Placeholder row passed to setters that need one; the asserts only look at camera props.
     */
    private val row = PreferenceItem(0, 0)

    @Before
    fun connect() {
        // start() returns the host that connect() must find, so the property is set first.
        System.setProperty("camera.host", camera.start())
        ChipCoreModuleContext.appContext = RuntimeEnvironment.getApplication()
        val chip = MStarFactory.create().createChip()
        // As the home screen does: the chip that finds its camera is installed.
        val mode = job { chip.connectModule.connect() }!!
        assertEquals("MS-2.1.0 VIDEO_PREVIEW", "${mode.firmwareVersion} ${mode.mode}")
        DeviceProxy.setChipFactory(MStarFactory.create())
        // The cast fails the setup if the chip's setting module is not an MStarSetting.
        setting = chip.settingModule as MStarSetting
    }

    @After
    fun tearDown() {
        // The device is released while the camera still answers, and only then is the camera
        // stopped.
        job { DeviceProxy.releaseDevice() }
        camera.stop()
        System.clearProperty("camera.host")
    }

    /**
     * Menu props sit in camera.props under the "Camera.Menu." prefix.
     */
    private fun prop(name: String) = camera.props["Camera.Menu.$name"]

    @Test
    fun readsStateSwitchesModesAndMenus() {
        assertEquals("Battery(capacity=80, charge=false)", job { DeviceProxy.getBattery() }.toString())
        camera.props["Camera.Battery.Level"] = "105"
        // A level of 105 comes back as capacity 100 with charge true.
        assertEquals("Battery(capacity=100, charge=true)", job { DeviceProxy.getBattery() }.toString())
        assertTrue(job { DeviceProxy.checkSDCard() }.exist)
        assertEquals(listOf("VIDEO_PREVIEW", "CAPTURE"), job { DeviceProxy.getSupportWorkMode() }.map { it.workmode_key })
        assertEquals("VIDEO_PREVIEW", job { DeviceProxy.getActiveWorkMode() }.data)

        // Photo mode is the app's own; video modes are sent to the camera.
        assertTrue(job { DeviceProxy.setWorkMode("CAPTURE") }.success)
        assertEquals(2, DeviceProxy.getCurMainWorkModeMagic())
        assertEquals("Image Quality=12MP", job { DeviceProxy.getWorkModeSupportSubModeMenu("") }.single().aliveValueMap.entries.single().toString())
        // The test sets UIMode to CAPTURE itself, so the later switch to VIDEO_PREVIEW shows up as
        // a real write to the camera.
        camera.props["Camera.Menu.UIMode"] = "CAPTURE"
        assertTrue(job { DeviceProxy.setWorkMode("VIDEO_PREVIEW") }.success)
        assertEquals("VIDEO_PREVIEW", prop("UIMode"))
        val record = job { DeviceProxy.getWorkModeSupportSubModeMenu("") }.single()
        assertEquals("Standard Record" to "1080P30", record.subworkmode_alias to record.aliveValueMap["Resolution"])

        val optical = job { DeviceProxy.getOpticalShortcutMenuEntry("", "") }
        // EV is reported as type 2 and AWB as type 4, and EV offers nine steps from -2.0 to +2.0
        // in 0.5 steps.
        assertEquals(listOf("Camera.Menu.EV" to 2, "Camera.Menu.AWB" to 4), optical.map { it.key to it.type })
        assertEquals(listOf("-2.0", "-1.5", "-1.0", "-0.5", "0", "+0.5", "+1.0", "+1.5", "+2.0"), optical[0].opticalParamEntry.map { it.name })

        // The sync module comes from another chip, yet reads the same camera through camera.host.
        val sync = MStarFactory.create().createChip().syncDataModule
        assertEquals(listOf("EV0", "AUTO", "1080P30", "12MP", "OFF", "50Hz"), job {
            listOf(DeviceProxy.getCurrentEV(), DeviceProxy.getCurrentAWB(), sync.getCurrentVideoSize("", ""),
                sync.getCurrentImageSize("", ""), sync.getCurrentBurstNumber("", ""), sync.getCurrentLightFrequency())
        })
        assertEquals(3600L to 1200L, job { DeviceProxy.getRecordingFreeRemainTime("") to DeviceProxy.getFreeSpaceInImages("") })
        // The dollar signs are escaped so the pattern joins year, month, day and hour with literal
        // '$'.
        val hour = SimpleDateFormat("yyyy\$MM\$dd\$HH").format(Date())
        assertTrue(job { sync.syncTime() }.success)
        assertTrue(camera.time.startsWith(hour))
    }

    @Test
    fun listsAndChangesSettingsAndRunsCameraCommands() {
        // Rows are keyed by name, so the map holds one value per setting name.
        val rows = job { DeviceProxy.getPreferenceItemList() }.associate { it.name to it.value }
        assertEquals(mapOf("SoundIndicator" to "1", "PowerSaving" to "OFF", "TVSystem" to "NTSC", "SD0" to "CARD_IN",
            "FactoryReset" to "", "ImageRes" to "12MP", "VideoRes" to "1080P30"), rows)

        fun p(v: String) = PreferenceItem.Param(v)
        job {
            assertTrue(setting.setResolution("", "", row, p("4K15")).success)
            assertTrue(setting.setImageSize("", "", row, p("20MP")).success)
            assertTrue(setting.setSlowMotion("", "", row, p("2X")).success)
            assertTrue(setting.setPowerOff("5MIN", row, p("")).success)
            assertTrue(setting.setBeep("OFF", row, p("")).success)
            assertTrue(setting.setTVSystem("PAL").success)
            assertTrue(DeviceProxy.setWhiteBalance("", "CLOUDY").success)
            assertTrue(DeviceProxy.setEV("", "EVP100").success)
            // Index 2 of the burst params gives "5_1SEC" and index 1 of the interval params gives
            // "2SEC", as the assertion below expects.
            assertTrue(setting.setBurstNumber("", "", setting.getSupportedBurstNumberParams()[2]).success)
            assertTrue(setting.setTimeLapseInterval(setting.getTimeLapseIntervalParams()[1].value).success)
            assertTrue(setting.setDateStamp("", "", row, p("")).success)
        }
        assertEquals(listOf("4K15", "20MP", "2X", "5MIN", "OFF", "PAL", "CLOUDY", "EVP100", "5_1SEC", "2SEC"),
            listOf("VideoRes", "ImageRes", "SlowMotion", "PowerSaving", "SoundIndicator", "TVSystem", "AWB", "EV", "PhotoBurst", "Timelapse").map { prop(it) })
        assertTrue(camera.time.isNotEmpty())

        // A value the camera does not take comes back as a failing status line.
        val refused = job { setting.setTVSystem("SECAM") }
        // A refused value comes back with success false and code -1.
        assertFalse(refused.success)
        assertEquals(-1, refused.code)

        job {
            assertTrue(setting.setApModeSSID("TRAIL_CAM").success)
            assertTrue(setting.setApModePassword("secret99").success)
            assertEquals("TRAIL_CAM" to "secret99", setting.getSSIDName().data to setting.getWiFiPassword().data)
            assertTrue(setting.resetNetwork().success)
            // resetNetwork puts the SSID back to MSTAR_CAM.
            assertEquals("MSTAR_CAM", setting.getSSIDName().data)
            assertEquals("MS-2.1.0", setting.getFirmwareVersion().data)
            assertTrue(setting.formatSDCard().success)
            assertTrue(setting.reset().success)
        }
        assertEquals(1, camera.formats)
        // reset() brings VideoRes back to 1080P30 after the earlier change to 4K15.
        assertEquals("1080P30", prop("VideoRes"))

        assertTrue(job { setting.shutdown() }.success)
        // Waits 200 ms after shutdown before checking that a new chip can no longer connect.
        Thread.sleep(200)
        assertNull(job { MStarFactory.create().createChip().connectModule.connect() })
    }

    @Test
    fun listsTheCardPageByPageAndReportsDeletesOneByOne() {
        // Files are added while holding the camera's monitor: 21 photos IMG_0001 to IMG_0021 with
        // time 0, plus one MOV with time 3.
        synchronized(camera) {
            (1..21).forEach { camera.files += MStarCamera.CardFile("/SD/Photo/IMG_%04d.JPG".format(it), 0) }
            camera.files += MStarCamera.CardFile("/SD/DCIM/VID_0022.MOV", 3)
        }
        // the card is read 20 files at a time until a shorter page
        assertEquals(21, job { DeviceProxy.getMediaFiles(1, 1, 0, 20) }.size)
        val video = job { DeviceProxy.getMediaFiles(2, 1, 0, 20) }.single()
        assertEquals(listOf("VID_0022.MP4", "${System.getProperty("camera.host")}/SD/DCIM/VID_0022.MOV", "3"), listOf(video.name, video.path.substringAfter("http://"), "${video.time}"))
        assertEquals(22, job { DeviceProxy.getMediaFiles(0, 1, 0, 20) }.size)

        // A path for a file that is not on the card, so its delete must fail.
        val gone = MediaInfo().apply { path = video.path.replace("VID_0022", "VID_0099") }
        var outcome = ""
        job { DeviceProxy.deleteCameraMediaFiles(mutableListOf(video, gone), { _, _ -> }) { ok, failed -> outcome = "${ok.size} ${failed.single().path}" } }
        // One success and the missing path as the only failure; the card drops from 22 to 21
        // files.
        assertEquals("1 ${gone.path}", outcome)
        assertEquals(21, camera.files.size)
    }
}
