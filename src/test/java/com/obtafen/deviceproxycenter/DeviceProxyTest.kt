/*
 * Tests DeviceProxy, the singleton that forwards camera, settings and gallery calls to the chip
 * built by the ChipFactory it was given. Each chip module is a reflective proxy from FakeModule,
 * which answers by method name and records every call, so tests can check both results and
 * forwarded arguments. Without a chip, camera calls throw while download and gallery queries fall
 * back to empty defaults. releaseDevice, run after every test, releases the gallery and the
 * connection and drops the chip.
 */
package com.obtafen.deviceproxycenter

import com.obtafen.chipCorefactory.Chip
import com.obtafen.chipCorefactory.ChipFactory
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** A component of a test chip: answers by method name from answers and records each call with its arguments. */
class FakeModule(private val answers: Map<String, Any?>) {
    /**
     * Each entry is the method name followed by its arguments in list form, e.g. "setISO[iso,
     * 400]".
     */
    val calls = mutableListOf<String>()

    /**
     * Reified shortcut for create; the type must be an interface, or Proxy.newProxyInstance throws
     * IllegalArgumentException.
     */
    inline fun <reified T> of(): T = create(T::class.java)

    fun <T> create(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        // A suspend function's last argument is its continuation; it is left out of the record.
        val shown = args.orEmpty().filter { it !is kotlin.coroutines.Continuation<*> }
        calls += method.name + shown
        // A name present in answers returns its value, even null. Otherwise a primitive boolean
        // return gets false, because returning null there would throw from the proxy. Any other
        // return type gets null.
        if (method.name in answers) answers[method.name] else if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    })
}

class DeviceProxyTest {
    private val battery = Battery(80, true)
    private val sync = FakeModule(mapOf("getBattery" to battery, "getCurrentEV" to "+1.0", "getCurMainWorkModeMagic" to 2))
    private val setting = FakeModule(mapOf("setISO" to ApiResultResponse(true), "getPreferenceItemList" to listOf(PreferenceItem(1, 1))))
    private val connect = FakeModule(emptyMap())
    /**
     * Kept as one instance so the test can check DeviceProxy hands back this same strategy object.
     */
    private val strategy = GalleryChipStrategy(supportPagingLoading = true)
    private val gallery = FakeModule(mapOf("getGalleryStrategy" to strategy, "supportHttpDownload" to true))

    /**
     * Registers the chip type, which ChipManager then reports, and a factory that builds the chip
     * from the recording modules. The chip gets no gallery module unless withGallery is set.
     */
    private fun install(withGallery: Boolean) {
        DeviceProxy.setSupport(SupportChip.HISI3559)
        DeviceProxy.setChipFactory(object : ChipFactory {
            override fun createChip() = Chip(connect.of<Connect>(), sync.of<SyncData>(), setting.of<Setting>(),
                galleryModule = if (withGallery) gallery.of<Gallery>() else null)
        })
    }

    /**
     * Releases after every test so the chip installed in the singleton does not leak into the next
     * test.
     */
    @After
    fun release() = runBlocking { DeviceProxy.releaseDevice() }

    @Test
    fun withoutChipCameraCallsFailAndDownloadQueriesAnswerNothing() = runBlocking {
        try {
            DeviceProxy.getBattery()
            fail("getBattery without a chip")
        } catch (expected: IllegalStateException) {
        }
        assertFalse(DeviceProxy.supportHttpDownload())
        assertFalse(DeviceProxy.isDownloadWorking())
        assertTrue(DeviceProxy.requestNotDownloadedList().isEmpty())
        assertTrue(DeviceProxy.getGalleryStrategy().getSupportRequestAlbumAllDataInFragmentGroup())
        DeviceProxy.releaseDevice()
    }

    @Test
    fun installedChipGetsEachCallUntilReleased() = runBlocking {
        install(withGallery = true)
        assertEquals(SupportChip.HISI3559, ChipManager.getInstance().supportChip)
        assertSame(battery, DeviceProxy.getBattery())
        assertEquals(2, DeviceProxy.getCurMainWorkModeMagic())
        assertEquals("+1.0", DeviceProxy.getCurrentEV())
        DeviceProxy.getCurrentEV("4")
        // Without an argument both parameters are forwarded as empty strings, shown as "[, ]".
        // With "4", only the first parameter is filled, giving "[4, ]".
        assertEquals(listOf("getCurrentEV[, ]", "getCurrentEV[4, ]"), sync.calls.filter { it.startsWith("getCurrentEV") })
        assertTrue(DeviceProxy.setISO("iso", "400").success)
        assertEquals("setISO[iso, 400]", setting.calls.last())
        // The returned settings list is mutable.
        DeviceProxy.getPreferenceItemList().add(PreferenceItem(0, 0))
        assertSame(strategy, DeviceProxy.galleryStrategy)
        assertTrue(DeviceProxy.supportHttpDownload())
        DeviceProxy.pauseAllDownload()
        assertEquals("pauseAllDownload[]", gallery.calls.last())

        // Releasing calls releaseGalleryData as the gallery's last call and releaseDevice on the
        // connection. The connection module gets no other call in this test.
        DeviceProxy.releaseDevice()
        assertEquals(listOf("releaseGalleryData[]"), gallery.calls.takeLast(1))
        assertEquals(listOf("releaseDevice[]"), connect.calls)
        // After release no chip is left, so camera calls throw again.
        try {
            DeviceProxy.getBattery()
            fail("getBattery after release")
        } catch (expected: IllegalStateException) {
        }
    }

    @Test
    fun chipWithoutPreviewOrAlbumRefusesPreviewAndListsNoFiles() = runBlocking {
        install(withGallery = false)
        assertSame(battery, DeviceProxy.getBattery())
        assertFalse(DeviceProxy.supportHttpDownload())
        try {
            DeviceProxy.capture(2, 0, emptyMap())
            fail("capture without a Preview")
        } catch (expected: UnsupportedOperationException) {
        }
        // without a Gallery the camera album lists nothing, so it shows its empty state
        assertTrue(DeviceProxy.getMediaFiles(0, 1, 0, 10).isEmpty())
    }
}
