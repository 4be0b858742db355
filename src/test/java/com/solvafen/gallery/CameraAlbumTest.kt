package com.solvafen.gallery

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.obtafen.cameras.HisiCamera
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.hisicore.create.HisFactory
import com.obtafen.hisicore.job
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.remote.CameraAlbumGroupFragment
import com.solvafen.gallery.remote.GalleryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The camera album and the download list, on the HiSilicon camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class CameraAlbumTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val camera = HisiCamera(true)

    @Before
    fun reset() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        CameraAlbumDataManager.releaseStoreData()
        CameraAlbumDataManager.releaseSelectData()
        DeviceConnectManager.setHaveLost()
        CameraALiveDataManager.reset()
    }

    @After
    fun close() {
        if (DeviceConnectManager.isConnected) job { DeviceProxy.releaseDevice() }
        DeviceConnectManager.setHaveLost()
        camera.stop()
        System.clearProperty("camera.host")
    }

    /** As the home screen does once the camera joins; the camera then holds two photos and a video. */
    private fun connect() {
        System.setProperty("camera.host", camera.start())
        val mode = job { HisFactory.create().createChip().connectModule.connect() }!!
        DeviceProxy.setChipFactory(HisFactory.create())
        DeviceProxy.setSupport(SupportChip.HISI3559)
        job {
            DeviceProxy.getSupportWorkMode(); DeviceProxy.getActiveWorkMode()
            DeviceProxy.capture(0, 0, emptyMap()); DeviceProxy.capture(0, 0, emptyMap())
            DeviceProxy.setWorkMode("Normal Video")
            DeviceProxy.startRecord(0, 0, emptyMap()); DeviceProxy.stopRecord(0, 0, emptyMap())
        }
        DeviceConnectManager.connectSuccess(mode)
    }

    private fun open(): CameraAlbumGroupFragment {
        val activity = Robolectric.buildActivity(GalleryActivity::class.java, Intent(app, GalleryActivity::class.java).putExtra("position", 1)).setup().get()
        waitUntil("camera album") { activity.allFragments().any { it is CameraAlbumGroupFragment && it.childFragmentList.all { c -> c.haveOnViewCreated } } }
        return activity.allFragments().filterIsInstance<CameraAlbumGroupFragment>().single()
    }

    private fun List<Any>.names() = filterIsInstance<MediaInfo>().map { it.name }.sorted()

    @Test
    fun browsesCameraTabsAndShowsOffline() {
        // no camera: the album says so
        val offline = open().childFragmentList[0].getAwesomeDataRecyclerView().viewStateLayout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("Cam not connected", offline.findViewById<TextView>(com.obtafen.fastui.R.id.viewErrorDesc).text.toString())

        connect()
        val group = open()
        // all, video and photo tabs, each under its date header
        val counts = { group.childFragmentList.take(3).map { it.getAwesomeDataRecyclerView().recyclerView.adapter!!.itemCount } }
        waitUntil("camera files") { counts() == listOf(4, 2, 3) }
        assertEquals(listOf("IMG_0001.JPG", "IMG_0002.JPG", "VID_0003.MP4"), CameraAlbumDataManager.allMediaSource.names())
        assertEquals(listOf("VID_0003.MP4"), CameraAlbumDataManager.videoMediaSource.names())
        assertEquals(listOf("IMG_0001.JPG", "IMG_0002.JPG"), CameraAlbumDataManager.photoMediaSource.names())
    }

    @Test
    fun downloadsSelectedCameraFiles() {
        connect()
        val group = open()
        val all = group.childFragmentList[0]
        val grid = all.getAwesomeDataRecyclerView().recyclerView
        waitUntil("camera files") { grid.adapter!!.itemCount == 4 }
        grid.itemAt(1).performLongClick()
        grid.itemAt(2).performClick()
        group.editMenuView.press(1)
        waitUntil("download list opened") { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CompatDownloadListActivity::class.java.name, started.component!!.className)
        val list = Robolectric.buildActivity(CompatDownloadListActivity::class.java, started).setup().get()
        val picked = CameraAlbumDataManager.allMediaSource.filterIsInstance<MediaInfo>().take(2)
        // finished tasks leave the list, which ends on its no-task state; the album marks the files downloaded
        val deadline = System.currentTimeMillis() + 20_000
        while (!(picked.all { it.downloadStatus == 5 && it.isLocal } && list.adapter.itemCount == 0 && list.textNoTask.visibility == View.VISIBLE)) {
            check(System.currentTimeMillis() < deadline) { "downloads did not finish: " + picked.map { it.name + ":" + it.downloadStatus } + " rows " + list.adapter.itemCount }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20)
        }
        picked.forEach { assertTrue(it.name, File(app.cacheDir, it.name).exists()) }
    }
}
