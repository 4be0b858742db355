/*
 * Robolectric tests that open the camera settings screen against a HisiCamera and check what the
 * screen shows and what reaches the camera. connect() and release() bracket each test; open()
 * starts the screen and waits for its list, shown() renders the list as strings, and pick,
 * userTurns and confirm act as a user on the picker, the switches and the dialogs. Camera calls
 * run inside job, and outcomes are polled with waitFor while the main looper keeps running.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.landerex.actioncamera.R
import com.landerex.actioncamera.paramselect.ParamSelectActivity
import com.obtafen.cameras.HisiCamera
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.PreferenceView
import com.obtafen.fastui.dialog.AwesomeDialog
import com.obtafen.frame.channel.receiveEvent
import com.obtafen.hisicore.create.HisFactory
import com.obtafen.hisicore.job
import com.solvafen.core.event.OnFormatSDCardSuccessEvent
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The settings screen on a HiSilicon camera stand-in, driven as a user does: rows, the picker, switches and confirmations. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class CameraPreferenceSettingsTest {
    private lateinit var camera: HisiCamera
    private lateinit var screen: CameraPreferenceSettingsActivity

    @Before
    fun connect() {
        // The value of camera.start() is published as the camera.host property before connecting,
        // and cleared in release so tests do not share it.
        camera = HisiCamera(true)
        System.setProperty("camera.host", camera.start())
        job { HisFactory.create().createChip().connectModule.connect() }
        // As the home screen does when the HiSilicon chip finds its camera.
        DeviceProxy.setSupport(SupportChip.HISI3559)
        DeviceProxy.setChipFactory(HisFactory.create())
        // The camera's supported and active work modes are read before any screen opens.
        job { DeviceProxy.getSupportWorkMode(); DeviceProxy.getActiveWorkMode() }
    }

    @After
    fun release() {
        job { DeviceProxy.releaseDevice() }
        camera.stop()
        System.clearProperty("camera.host")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 20 seconds, running the main looper between checks; done() is checked once
     * more so a timeout fails with the message what.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(5)
        }
        assertTrue(what, done())
    }

    private fun open() {
        // setup() takes the activity through create, start and resume; the adapter comes later,
        // hence the wait, then one more idle for layout.
        screen = Robolectric.buildActivity(CameraPreferenceSettingsActivity::class.java).setup().get()
        waitFor("settings list") { screen.settingRecyclerView.adapter != null }
        idle()
    }

    /**
     * children holds only the rows laid out, so these checks see every row only while the whole
     * list fits the 2400dp-tall screen the class is configured with.
     */
    private fun rowViews() = screen.settingRecyclerView.children.toList()

    /** What the screen shows: "[section]" for a header, "name: value" or "name: on/off" for a row. */
    private fun shown() = rowViews().map { v ->
        if (v !is PreferenceView) "[${(v as TextView).text}]" else {
            // A PreferenceView holds the name at 0, the value at 1 and the switch at 2; a visible
            // switch gives "WDR: off", an action row an empty value, "Format SD card: ".
            val name = (v.getChildAt(0) as TextView).text
            val switch = v.getChildAt(2) as SwitchCompat
            if (switch.visibility == View.VISIBLE) "$name: ${if (switch.isChecked) "on" else "off"}" else "$name: ${(v.getChildAt(1) as TextView).text}"
        }
    }

    private fun row(name: String) = rowViews().first { it is PreferenceView && (it.getChildAt(0) as TextView).text == name } as PreferenceView

    /**
     * Anything after the first ": " is the value; "Format SD card: " gives "".
     */
    private fun value(name: String) = shown().first { it.startsWith("$name:") }.substringAfter(": ")

    /** Taps the row, picks choice in the picker and waits for the camera to answer. */
    private fun pick(name: String, choice: String, shownAs: String = choice) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row(name).performClick()
        // The picker is built from the intent the screen started; reading nextStartedActivity also
        // consumes it.
        val picker = Robolectric.buildActivity(ParamSelectActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        idle()
        picker.findViewById<RecyclerView>(R.id.paramRecyclerView).children.first { (it as TextView).text == choice }.performClick()
        assertTrue(picker.isFinishing)
        // A toast also ends the wait, so a refused change returns at once; shownAs covers switch
        // rows, where "ON" picked shows as "on".
        waitFor("$name answered") { value(name) == shownAs || ShadowToast.shownToastCount() > 0 }
    }

    private fun userTurns(name: String) = (row(name).getChildAt(2) as SwitchCompat).run {
        // Pressed is set first, as a finger would, before the click toggles the switch.
        isPressed = true
        performClick()
    }

    private fun openDialogs() = screen.supportFragmentManager.fragments.filterIsInstance<AwesomeDialog>().filter { it.dialog?.isShowing == true }

    private fun confirm(yes: Boolean) {
        idle()
        // single() fails unless exactly one AwesomeDialog is showing.
        val dialog = openDialogs().single()
        dialog.requireView().findViewById<View>(if (yes) com.obtafen.fastui.R.id.yesButton else com.obtafen.fastui.R.id.noButton).performClick()
    }

    @Test
    fun showsTheSectionsAndChangesPhotoOpticalAndSystemSettingsThroughThePicker() {
        open()
        assertEquals(listOf("[Photo]", "Resolution: 12M", "Shutter: AUTO", "WDR: off", "[Optical]", "ISO: AUTO", "White balance: AUTO",
            "Exposure compensation: 0", "Scene: Normal", "[System]", "Light frequency: 50HZ", "Format SD card: ", "Factory reset: ",
            "Lens angle: Wide", "Date stamp: off", "Firmware version: V1.0.8", "Product name: HS-3559"), shown())

        pick("Resolution", "8M")
        pick("ISO", "400")
        pick("Lens angle", "Narrow")
        pick("Date stamp", "ON", "on")
        // The camera's own keys differ from the screen's names, "Lens Angle" and "Data Stamp", and
        // keep the picked text "ON".
        assertEquals(listOf("8M", "400", "Narrow", "ON"), listOf("Resolution", "ISO", "Lens Angle", "Data Stamp").map { camera.value("Normal Photo", it) })
        assertEquals(listOf("8M", "400", "Narrow", "on"), listOf("Resolution", "ISO", "Lens angle", "Date stamp").map { value(it) })
        assertEquals(0, ShadowToast.shownToastCount())

        // HiSilicon has no light-frequency setter and no shutter flow: the row keeps its value, the tap opens nothing.
        pick("Light frequency", "60HZ")
        assertEquals("Setting failed", ShadowToast.getTextOfLatestToast())
        assertEquals("50HZ", value("Light frequency"))
        assertEquals("50HZ", camera.value("System", "Light Frequency"))
        row("Shutter").performClick()
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun changesAVideoSettingAndTheSwitches() {
        // Switching to Normal Video before opening makes the screen list the video section;
        // subList(1, 4) skips its header.
        job { DeviceProxy.setWorkMode("Normal Video") }
        open()
        assertEquals(listOf("Resolution: 1080P30", "Record mute: off", "Anti-shake: off"), shown().subList(1, 4))
        pick("Resolution", "4k30")
        userTurns("Record mute")
        // Switch changes are checked at the camera, not on the screen; the final idle lets the
        // rows redraw before they are read.
        waitFor("muted") { camera.value("Normal Video", "Record Mute") == "ON" }
        userTurns("Anti-shake")
        waitFor("anti-shake on") { camera.value("Normal Video", "Anti-shake") == "ON" }
        idle()
        assertEquals(listOf("Resolution: 4k30", "Record mute: on", "Anti-shake: on"), shown().subList(1, 4))
        assertEquals("4k30", camera.value("Normal Video", "Resolution"))
    }

    @Test
    fun formatsTheCardAndResetsTheCameraOnlyAfterConfirming() {
        // One capture puts a file on the card, counted as 1 after the declined format and as none
        // after the confirmed one.
        job { DeviceProxy.capture(0, 0, emptyMap()) }
        open()
        var formatted = false
        screen.receiveEvent<OnFormatSDCardSuccessEvent> { formatted = true }
        row("Format SD card").performClick()
        confirm(false)
        job { DeviceProxy.checkSDCard() }
        assertTrue(openDialogs().isEmpty())
        assertEquals(1, camera.files.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row("Format SD card").performClick()
        confirm(true)
        waitFor("formatted") { formatted }
        assertTrue(camera.files.isEmpty())

        // ISO is moved off AUTO first so the reset shows as ISO returning to AUTO.
        job { DeviceProxy.setISO("", "800") }
        row("Factory reset").performClick()
        confirm(true)
        waitFor("reset") { camera.value("Normal Photo", "ISO") == "AUTO" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(screen.isFinishing)
    }
}
