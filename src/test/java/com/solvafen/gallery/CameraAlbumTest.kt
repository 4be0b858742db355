/*
 * Tests the camera album on a HisiCamera through CameraAlbumSetup. With no camera, the album shows
 * its offline error. After connect(), its three tabs count the camera's files, and
 * CameraAlbumDataManager holds them sorted into all, video and photo sources. A second test
 * selects two files, downloads them, and watches the download list and the files' status until the
 * transfer ends.
 */
package com.solvafen.gallery

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.obtafen.chipCorefactory.model.MediaInfo
import com.solvafen.gallery.manager.CameraAlbumDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The camera album and the download list, on the HiSilicon camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class CameraAlbumTest : CameraAlbumSetup() {
    /**
     * Header entries are dropped, and names are sorted so the check does not depend on list order.
     */
    private fun List<Any>.names() = filterIsInstance<MediaInfo>().map { it.name }.sorted()

    @Test
    fun browsesCameraTabsAndShowsOffline() {
        // no camera: the album says so
        val offline = open().childFragmentList[0].getAwesomeDataRecyclerView().viewStateLayout
        // The offline error appears only after 4 virtual seconds have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("Cam not connected", offline.findViewById<TextView>(com.obtafen.fastui.R.id.viewErrorDesc).text.toString())

        connect()
        val group = open()
        // all, video and photo tabs, each under its date header
        val counts = { group.childFragmentList.take(3).map { it.getAwesomeDataRecyclerView().recyclerView.adapter!!.itemCount } }
        // The counts are 4, 2 and 3: each tab has one date header, then 3 files, 1 video and 2
        // photos.
        waitUntil("camera files") { counts() == listOf(4, 2, 3) }
        assertEquals(listOf("IMG_0001.JPG", "IMG_0002.JPG", "VID_0003.MP4"), CameraAlbumDataManager.allMediaSource.names())
        assertEquals(listOf("VID_0003.MP4"), CameraAlbumDataManager.videoMediaSource.names())
        assertEquals(listOf("IMG_0001.JPG", "IMG_0002.JPG"), CameraAlbumDataManager.photoMediaSource.names())
    }

    @Test
    fun downloadsSelectedCameraFiles() {
        connect()
        val list = download(1, 2)
        // The first two files of the all source are the ones at rows 1 and 2, just after the
        // header.
        val picked = CameraAlbumDataManager.allMediaSource.filterIsInstance<MediaInfo>().take(2)
        // finished tasks leave the list, which ends on its no-task state; the album marks the files downloaded
        val deadline = System.currentTimeMillis() + 20_000
        // The loop runs under its own 20 s deadline, idling the looper and sleeping so the
        // download threads can progress.
        while (!(picked.all { it.downloadStatus == 5 && it.isLocal } && list.adapter.itemCount == 0 && list.textNoTask.visibility == View.VISIBLE)) {
            check(System.currentTimeMillis() < deadline) { "downloads did not finish: " + picked.map { it.name + ":" + it.downloadStatus } + " rows " + list.adapter.itemCount }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20)
        }
        // Each downloaded file ends up in the app's cache directory, under its camera name.
        picked.forEach { assertTrue(it.name, File(app.cacheDir, it.name).exists()) }
    }
}
