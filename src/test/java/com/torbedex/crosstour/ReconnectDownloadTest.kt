/*
 * A download from the camera album after the phone's WiFi dropped and the camera joined again.
 */
package com.torbedex.crosstour

import android.Manifest
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.hisicore.job
import com.solvafen.gallery.allFragments
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.solvafen.gallery.itemAt
import com.solvafen.gallery.menu.AlbumMenuDialog
import com.solvafen.gallery.press
import com.solvafen.gallery.remote.CameraAlbumGroupFragment
import com.solvafen.gallery.remote.GalleryFragment
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class ReconnectDownloadTest : AppRun() {

    @Test
    fun downloadsAfterTheCameraJoinsAgain() {
        // Granted before the app starts, so the gallery and the download run with storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = home()
        connect(main, "hisi")
        // Queries the camera's work modes and captures once while the first connection is up,
        // before WiFi is cut.
        job { DeviceProxy.getSupportWorkMode(); DeviceProxy.getActiveWorkMode(); DeviceProxy.capture(0, 0, emptyMap()) }
        wifi(false)
        // Both waits compare the home status text with a string resource. Joining again needs the
        // connect manager's flag as well as the connected text.
        waitFor("hisi lost") { main.homeStatus() == main.status(R.string.camera_isnot_connect) }
        wifi(true)
        waitFor("hisi joined again") { DeviceConnectManager.isConnected() && main.homeStatus() == main.status(R.string.connected) }

        // the camera album, its photo picked for download
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_gallery
        val gallery = main.allFragments().filterIsInstance<GalleryFragment>().single()
        gallery.viewTextTitle.performClick()
        waitFor("album menu") { gallery.childFragmentManager.fragments.any { it is AlbumMenuDialog } }
        (gallery.childFragmentManager.fragments.first { it is AlbumMenuDialog } as AlbumMenuDialog).dialog!!.findViewById<View>(R.id.viewItemCamera).performClick()
        val album = main.allFragments().filterIsInstance<CameraAlbumGroupFragment>().single()
        // The first child page of the camera album holds the grid whose items are waited on and
        // picked.
        val grid = album.childFragmentList[0].getAwesomeDataRecyclerView().recyclerView
        // Two items are expected. The long press on item 1 picks it, and the edit menu's action at
        // index 1 must then start the download list.
        waitFor("camera photo") { grid.adapter?.itemCount == 2 }
        grid.itemAt(1).performLongClick()
        album.editMenuView.press(1)
        // peekNextStartedActivity leaves the intent queued, so next can still take it and start
        // the list.
        waitFor("download list opened") { shadowOf(main).peekNextStartedActivity() != null }

        // the download list keeps running: the photo arrives
        val list = next(main, CompatDownloadListActivity::class.java)
        // The photo is looked for under its camera name in the app's cache dir. The list must not
        // finish on its own once the file is there.
        waitFor("downloaded") { File(app.cacheDir, "IMG_0001.JPG").exists() }
        assertFalse(list.isFinishing)
    }
}
