package com.obtafen.allwinner

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.obtafen.allwinner.core.AllwProtocol
import com.obtafen.allwinner.create.AllWinnerFactory
import com.obtafen.allwinner.player.AllwLivePreviewPlayer
import com.obtafen.cameras.AllwinnerCamera
import com.obtafen.chipCorefactory.Chip
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Allwinner chip through DeviceProxy (and the factory's chip where DeviceProxy has no such call) against the camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class AllwinnerTest {
    /**
     * Set up fresh in connect before every test.
     */
    private lateinit var camera: AllwinnerCamera
    private lateinit var chip: Chip
    /**
     * What connect returned; read with !! in the tests.
     */
    private var device: DeviceMode? = null

    private fun until(what: String, condition: () -> Boolean) {
        // Polls every 10 ms for 5 s of wall-clock time without running the main looper, so it
        // suits only conditions that background threads make true.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("waited for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    @Before
    fun connect() = runBlocking {
        // Set before the camera starts and the chip connects.
        System.setProperty("camera.host", "127.0.0.1")
        camera = AllwinnerCamera().start()
        chip = AllWinnerFactory.create().createChip()
        // Fails setup after 10 s instead of hanging when the camera never answers connect.
        device = withTimeout(10_000) { chip.connectModule.connect() }
        // DeviceProxy gets its own factory; tests use it beside the chip connected above.
        DeviceProxy.setSupport(SupportChip.AllWV5)
        DeviceProxy.setChipFactory(AllWinnerFactory.create())
    }

    @After
    fun release() = runBlocking {
        DeviceProxy.releaseDevice()
        camera.close()
    }

    @Test
    fun connectsReadsStateAndSetsClock() = runBlocking {
        assertEquals(SupportChip.AllWV5, device!!.chip)
        assertEquals(AllwinnerCamera.PASSWORD, camera.password)
        assertTrue(DeviceProxy.checkSDCard().exist && DeviceProxy.haveSdcard())
        // Turning the card off shows up on the next check.
        camera.sdcard = false
        assertFalse(DeviceProxy.checkSDCard().exist)

        // Camera mode 2 while working reads back as "2&0", main mode magic 1 and alive value "2".
        camera.mode = 2
        camera.working = true
        assertEquals("2&0", DeviceProxy.getActiveWorkMode().data)
        assertEquals(1, DeviceProxy.getCurMainWorkModeMagic())
        assertEquals("2", DeviceProxy.getAliveMainWorkmodeValue())

        assertTrue(chip.syncDataModule.syncTime().success)
        val now = Calendar.getInstance()
        // The camera's clock starts with year, month counted from 1 (hence the +1 on Calendar's
        // zero-based month) and day.
        assertEquals(listOf(now[Calendar.YEAR], now[Calendar.MONTH] + 1, now[Calendar.DAY_OF_MONTH]), camera.clock.take(3))
    }

    @Test
    fun switchesModesAndSubModes() = runBlocking {
        assertEquals(listOf("0", "4", "3"), DeviceProxy.getSupportWorkMode().map { it.workmode_key })
        assertTrue(DeviceProxy.setWorkMode("4").success)
        assertEquals(4, camera.mode)
        // Mode 4 gives magic 2, where mode 2 above gave magic 1.
        assertEquals(2, DeviceProxy.getCurMainWorkModeMagic())

        val menu = DeviceProxy.getWorkModeSupportSubModeMenu("4")
        assertEquals(listOf("Standard Photo", "Auto Photo", "Burst Photo", "Timer Photo"), menu.map { it.subworkmode_alias })
        assertEquals("Standard Photo", menu.single { it.selected }.subworkmode_alias)
        // The third entry, Burst Photo, moves the camera to mode 6, whose shortcut menu types are
        // 1, 2 and 4.
        assertTrue(DeviceProxy.setSubMode("4", menu[2]).success)
        assertEquals(6, camera.mode)
        assertEquals(listOf(1, 2, 4), DeviceProxy.getOpticalShortcutMenuEntry("6", "").map { it.type })

        camera.working = true // the camera refuses to change mode while it shoots
        assertFalse(DeviceProxy.setWorkMode("0").success)
        assertEquals(6, camera.mode)
    }

    @Test
    fun listsChangesAndReadsSettingsFormatsAndResets() = runBlocking {
        // Stored value 2 reads back as the alias "1080P60".
        camera.values["ml_record_resolution"] = 2
        val items = DeviceProxy.getPreferenceItemList()
        assertEquals(listOf("Video", "Resolution", "System setting", "Light frequency", "Beep", "Format", "Factory reset"), items.map { it.name })
        val resolution = items[1]
        assertEquals(50, resolution.itemFunction)
        assertEquals("1080P60", resolution.valueAlias)
        // The last two items, Format and Factory reset, carry functions 103 and 102.
        assertEquals(listOf(103, 102), items.takeLast(2).map { it.itemFunction })

        val settings = chip.settingModule
        // params[3] stores 3 under ml_record_resolution, which later reads as "1080P30".
        assertTrue(settings.setResolution("", "", resolution, resolution.params[3]).success)
        assertTrue(settings.setImageSize("0", "", items[4], items[4].params[1]).success) // a system setting goes to mode 8
        // Mode "4" with the date param stores 1 under ml_photo_datestamp.
        assertTrue(settings.setDateStamp("4", "", PreferenceItem(1, 1).apply { alias = "ml_photo_datestamp" }, PreferenceItem.Param("Date", 1)).success)
        // The "10/s" param is stored as 2 under ml_photo_freq.
        assertTrue(settings.setBurstNumber("6", "", PreferenceItem.Param("10/s", 2)).success)
        assertTrue(DeviceProxy.setISO("ml_camera_iso", "3").success)
        assertTrue(DeviceProxy.setEV("ml_camera_exposure", "5").success)
        assertTrue(DeviceProxy.setWhiteBalance("ml_camera_whitebalance", "4").success)
        // An unknown param is refused, and the stored resolution stays 3.
        assertFalse(settings.setResolution("0", "", resolution, PreferenceItem.Param("8K", 9)).success)
        // Only keys that were set appear, with the last value written to each.
        assertEquals(mapOf("ml_record_resolution" to 3, "ml_device_beep" to 1, "ml_photo_datestamp" to 1, "ml_photo_freq" to 2,
            "ml_camera_iso" to 3, "ml_camera_exposure" to 5, "ml_camera_whitebalance" to 4), camera.values.toMap())

        assertEquals("1080P30", chip.syncDataModule.getResolution("0", ""))
        assertEquals(listOf("3", "5", "4"), listOf(DeviceProxy.getCurrentISO("0"), DeviceProxy.getCurrentEV("0"), DeviceProxy.getCurrentAWB("0")))
        assertEquals("2", chip.syncDataModule.getCurrentBurstNumber("", ""))

        assertTrue(settings.formatSDCard().success)
        assertTrue(camera.files.isEmpty())
        camera.mode = 4
        // Reset clears every value and returns mode 4 to 0.
        assertTrue(settings.reset().success)
        assertTrue(camera.values.isEmpty() && camera.mode == 0)
    }

    @Test
    fun listsAndDeletesMediaFiles() = runBlocking {
        // Files come back in camera order, the photo (type 1) before the video (type 2).
        val files = AllwProtocol.instance.getMediaFiles()
        assertEquals(listOf("20240501_102000.jpg", "20240501_101500.mp4"), files.map { it.name })
        assertEquals(listOf(1, 2), files.map { it.type })
        assertTrue(AllwProtocol.instance.deleteMediaFile(files[0].path).success)
        // Deleting by path removes only the photo, leaving the video.
        assertEquals(listOf("/mnt/extsd/video/20240501_101500.mp4"), camera.files.map { it.path })
    }

    @Test
    fun livePreviewPlaysStopsAndResumes() {
        val player = AllwLivePreviewPlayer(RuntimeEnvironment.getApplication())
        // Streaming starts on other threads, so the camera's flag is polled.
        player.play()
        until("stream") { camera.streaming }
        player.stop()
        until("stop") { !camera.streaming }
        player.resume()
        until("stream again") { camera.streaming }
    }

    @Test
    fun pushedCardAndRecordEvents() = runBlocking {
        val protocol = AllwProtocol.instance
        // A thread-safe list, because onEvent can run on another thread while the test reads it.
        val events = CopyOnWriteArrayList<Pair<Int, Int>>()
        protocol.event = object : AllwProtocol.Event {
            override fun onEvent(event: Int, value: Int) {
                events += event to value
            }
        }
        camera.removeCard()
        // Card removal and insertion are pushed by the camera and reach hasSdcard without a query.
        until("card out") { !protocol.hasSdcard }
        camera.insertCard()
        until("card in") { protocol.hasSdcard }

        assertTrue(protocol.record(true).success)
        // Recording pushes event 2 with value 1, which also sets recTimeValue.
        until("record time") { (2 to 1) in events }
        assertEquals(1, protocol.recTimeValue)
        // AllwProtocol.instance is shared, so the listener is removed before the next test.
        protocol.event = null
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun unansweredCommandTimesOut() {
        // The camera keeps the connection but stops replying to commands.
        camera.answering = false
        // checkSDCard blocks until its timeout, so it runs on IO while the test drives the looper.
        val card = CoroutineScope(Dispatchers.IO).async { DeviceProxy.checkSDCard() }
        // At most 100 rounds, each moving the looper clock 500 ms and sleeping 20 ms: up to 50 s
        // of looper time for about 2 s of sleep.
        repeat(100) { if (!card.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)).also { Thread.sleep(20) } }
        // getCompleted throws if the check has still not finished, which fails the test.
        assertFalse(card.getCompleted().exist)
        assertEquals("The response times out. Please restart", ShadowToast.getTextOfLatestToast())
    }
}
