/*
 * Base for the camera album tests, run against an in-process HisiCamera. Before each test, reset()
 * grants storage permissions and clears album data, selection, connection state and chip LiveData,
 * all of which live in singletons shared across tests. After each test, close() releases the
 * device if it is still connected and stops the camera. A test that expects files calls connect()
 * before open() or download(): connect() points camera.host at the camera, connects through the
 * HisFactory chip, installs it in DeviceProxy, makes two photos and a video, then announces the
 * join. open() and download() then drive GalleryActivity's camera page.
 */
package com.solvafen.gallery

import android.Manifest
import android.app.Application
import android.content.Intent
import com.obtafen.cameras.HisiCamera
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.SupportChip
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
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The camera album on the HiSilicon camera stand-in: joining the camera, opening the album, downloading from it. */
abstract class CameraAlbumSetup {
    protected val app: Application = RuntimeEnvironment.getApplication()
    protected val camera = HisiCamera(true)

    @Before
    fun reset() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // These managers are singletons, so state left over from an earlier test would leak into
        // this one without these resets.
        CameraAlbumDataManager.releaseStoreData()
        CameraAlbumDataManager.releaseSelectData()
        DeviceConnectManager.setHaveLost()
        CameraALiveDataManager.reset()
    }

    @After
    fun close() {
        // The device is released only while connected; a test that never called connect() has
        // nothing to release.
        if (DeviceConnectManager.isConnected) job { DeviceProxy.releaseDevice() }
        DeviceConnectManager.setHaveLost()
        camera.stop()
        System.clearProperty("camera.host")
    }

    /** As the home screen does once the camera joins; the camera then holds two photos and a video. */
    protected fun connect() {
        System.setProperty("camera.host", camera.start())
        // The mode returned by connect is kept for connectSuccess below; the non-null assertion
        // fails the test if the camera did not answer.
        val mode = job { HisFactory.create().createChip().connectModule.connect() }!!
        // The chip factory and support are installed before the DeviceProxy calls that follow,
        // because those calls go through them.
        DeviceProxy.setChipFactory(HisFactory.create())
        DeviceProxy.setSupport(SupportChip.HISI3559)
        job {
            DeviceProxy.getSupportWorkMode(); DeviceProxy.getActiveWorkMode()
            // Two captures give the two photos.
            DeviceProxy.capture(0, 0, emptyMap()); DeviceProxy.capture(0, 0, emptyMap())
            DeviceProxy.setWorkMode("Normal Video")
            // Switching to video mode, then starting and stopping a recording, gives the one
            // video.
            DeviceProxy.startRecord(0, 0, emptyMap()); DeviceProxy.stopRecord(0, 0, emptyMap())
        }
        // The join is announced only once the files exist, so an album opened afterwards lists all
        // three.
        DeviceConnectManager.connectSuccess(mode)
        // made in the same second, they stay in the order made
        synchronized(camera) { camera.files.forEach { it.create = "20240501080000" } }
    }

    protected fun open(): CameraAlbumGroupFragment {
        // Position 1 is the camera page (position 0 is the local album).
        val activity = Robolectric.buildActivity(GalleryActivity::class.java, Intent(app, GalleryActivity::class.java).putExtra("position", 1)).setup().get()
        // Waits until every child tab has created its view; before that,
        // getAwesomeDataRecyclerView cannot be used.
        waitUntil("camera album") { activity.allFragments().any { it is CameraAlbumGroupFragment && it.childFragmentList.all { c -> c.haveOnViewCreated } } }
        return activity.allFragments().filterIsInstance<CameraAlbumGroupFragment>().single()
    }

    /** Selects the "all" tab's rows (row 0 is the date header), presses download and opens the download list it starts. */
    protected fun download(vararg rows: Int): CompatDownloadListActivity {
        val group = open()
        val grid = group.childFragmentList[0].getAwesomeDataRecyclerView().recyclerView
        // Four rows: the date header plus the three files.
        waitUntil("camera files") { grid.adapter!!.itemCount == 4 }
        // The long click enters selection mode with the first row; the remaining rows are then
        // added with plain clicks.
        grid.itemAt(rows[0]).performLongClick()
        rows.drop(1).forEach { grid.itemAt(it).performClick() }
        // Edit menu entry 1 starts the download.
        group.editMenuView.press(1)
        waitUntil("download list opened") { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CompatDownloadListActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(CompatDownloadListActivity::class.java, started).setup().get()
    }
}
