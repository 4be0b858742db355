/*
 * Tests the camera album's display states on GalleryActivity, using two cameras. connectHisi joins
 * a HisiCamera that holds no files and can optionally be recording; connectICatch joins
 * ICatchCamera, whose card holds a photo and a video. shows() reduces a tab to one string: its row
 * count when content is shown, the empty placeholder's text when empty, and otherwise the state
 * name. Each test then polls that string with waitUntil. The tests cover the recording state, a
 * camera joining after the album is open, an empty card, removing and reinserting the card, and
 * switching albums through the title menu.
 */
package com.solvafen.gallery

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.statelayout.StateLayoutStatus
import com.obtafen.hisicore.create.HisFactory
import com.obtafen.hisicore.job
import com.obtafen.icatch.create.ICatchFactory
import com.obtafen.icatchcamera.ICatchCamera
import com.solvafen.gallery.base.BaseAlbumGroupFragment
import com.solvafen.gallery.base.BaseChildAlbumFragment
import com.solvafen.gallery.menu.AlbumMenuDialog
import com.solvafen.gallery.remote.CameraAlbumGroupFragment
import com.solvafen.gallery.remote.GalleryActivity
import com.solvafen.gallery.remote.GalleryFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The camera album's states (recording, a camera joining soon after it opens, empty card, card out and back) and the switch between the two albums. */
@RunWith(RobolectricTestRunner::class)
class CameraAlbumStatesTest : CameraAlbumSetup() {
    @Before
    fun resetCard() {
        // reset() keeps the card-removal LiveData, which would replay one test's removal into the next
        CameraALiveDataManager.sdcardRemoveLiveData = MutableLiveData()
        // ICatchCamera keeps its card and file state in a singleton, so it is reset before every
        // test.
        ICatchCamera.reset()
    }

    /** As the home screen does: the chip that answers is installed, then the join is announced. The HiSilicon card is empty; recording shows in the mode the app reads. */
    private fun connectHisi(recording: Boolean = false) {
        System.setProperty("camera.host", camera.start())
        // Unlike connect() in the base class, no files are made here, so the card stays empty.
        val mode = job { HisFactory.create().createChip().connectModule.connect() }
        DeviceProxy.setChipFactory(HisFactory.create())
        DeviceProxy.setSupport(SupportChip.HISI3559)
        job { DeviceProxy.getSupportWorkMode(); DeviceProxy.getActiveWorkMode() }
        if (recording) {
            // The app sees recording only through the mode it reads, so the active mode is polled
            // until CameraALiveDataManager reports recording.
            job { DeviceProxy.setWorkMode("Normal Video"); DeviceProxy.startRecord(0, 0, emptyMap()) }
            // the camera counts whole seconds recorded
            waitUntil("recording seen") { job { DeviceProxy.getActiveWorkMode() }; CameraALiveDataManager.isRecording }
        }
        // The join is announced after recording is detected, so the album opens in the recording
        // state.
        DeviceConnectManager.connectSuccess(mode!!)
    }

    /** The iCatch camera joins, with a photo and a video on its card. */
    private fun connectICatch() {
        // ICatchCamera listens at a fixed HOST and needs no start call.
        System.setProperty("camera.host", ICatchCamera.HOST)
        val mode = job { ICatchFactory.create().createChip().connectModule.connect() }
        // Support and chip factory are both set before connectSuccess; their order relative to
        // each other differs from connectHisi.
        DeviceProxy.setSupport(SupportChip.ICatch)
        DeviceProxy.setChipFactory(ICatchFactory.create())
        DeviceConnectManager.connectSuccess(mode!!)
    }

    private fun openGallery(position: Int): GalleryActivity {
        val activity = Robolectric.buildActivity(GalleryActivity::class.java, Intent(app, GalleryActivity::class.java).putExtra("position", position)).setup().get()
        // Ready once both album groups (local and camera) exist and every camera tab has created
        // its view.
        waitUntil("albums") { activity.allFragments().filterIsInstance<BaseAlbumGroupFragment<*>>().size == 2 && activity.children().all { it.haveOnViewCreated } }
        return activity
    }

    private fun GalleryActivity.children() = allFragments().filterIsInstance<CameraAlbumGroupFragment>().flatMap { it.childFragmentList }

    /** What a camera tab shows: its rows, or the placeholder's text. */
    private fun BaseChildAlbumFragment<*>.shows(): String {
        val grid = getAwesomeDataRecyclerView()
        // For example, a card with one photo and one video gives "3 rows" (header plus two files);
        // an empty tab gives its placeholder text.
        return when (grid.viewStateLayout.status) {
            StateLayoutStatus.CONTENT -> "${grid.recyclerView.adapter!!.itemCount} rows"
            StateLayoutStatus.EMPTY -> grid.viewStateLayout.findViewById<TextView>(com.obtafen.fastui.R.id.viewEmptyDesc).text.toString()
            else -> grid.viewStateLayout.status.name
        }
    }

    /**
     * Child 0 is the "all" tab.
     */
    private fun GalleryActivity.cameraAlbum() = children()[0].shows()

    @Test
    fun recordingCameraShowsRecordingState() {
        connectHisi(recording = true)
        val activity = openGallery(1)
        // Every camera tab, not only "all", must show the recording message.
        waitUntil("recording state") { activity.children().all { it.shows() == "Camera is recording,not support access to media files" } }
    }

    /** The camera joins within the 3 s that the album waits for one: its files stay listed once they are over. */
    @Test
    fun cameraJoiningSoonAfterTheStartStaysListed() {
        // The album opens before any camera has joined, and the camera joins afterwards.
        val activity = openGallery(1)
        connectICatch()
        waitUntil("camera files") { activity.cameraAlbum() == "3 rows" }
        // Three virtual seconds after the files appear, the listing must not have been replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("3 rows", activity.cameraAlbum())
    }

    @Test
    fun emptyCardShowsNoFiles() {
        connectHisi()
        val activity = openGallery(1)
        waitUntil("empty state") { activity.cameraAlbum() == app.getString(R.string.viewstate_no_files_found) }
    }

    @Test
    fun cardRemovedThenInsertedReloads() {
        connectICatch()
        val activity = openGallery(1)
        waitUntil("camera files") { activity.cameraAlbum() == "3 rows" }
        // a file's cover is the camera's thumbnail (the placeholder is no bitmap)
        val cover = (activity.children()[0].getAwesomeDataRecyclerView().recyclerView.itemAt(1) as ViewGroup).getChildAt(0) as ImageView
        waitUntil("thumbnail") { cover.drawable is BitmapDrawable }
        ICatchCamera.card = false
        // After marking the card absent, the camera sends event 16 to the app.
        ICatchCamera.sendCameraEvent(16)
        // Every tab must switch to the no-card text.
        waitUntil("no card state") { activity.children().all { it.shows() == app.getString(R.string.viewstate_no_sdcard) } }
        ICatchCamera.card = true
        // With the card back, event 17 must bring back the three rows.
        ICatchCamera.sendCameraEvent(17)
        waitUntil("files again") { activity.cameraAlbum() == "3 rows" }
    }

    @Test
    fun switchesBetweenPhoneAndCameraAlbums() {
        connectICatch()
        val activity = openGallery(0)
        val gallery = activity.allFragments().filterIsInstance<GalleryFragment>().single()
        // Position 0 opens the local album, titled "Local".
        assertEquals(0 to "Local", gallery.viewPager.currentItem to gallery.viewTextTitle.text.toString())
        // Tapping the title opens AlbumMenuDialog; pick chooses an item and waits until the menu
        // has gone, so the next assertion sees the switched page.
        fun pick(item: Int) {
            gallery.viewTextTitle.performClick()
            waitUntil("album menu") { gallery.childFragmentManager.fragments.any { it is AlbumMenuDialog } }
            val menu = gallery.childFragmentManager.fragments.first { it is AlbumMenuDialog } as AlbumMenuDialog
            menu.dialog!!.findViewById<View>(item).performClick()
            waitUntil("menu closed") { gallery.childFragmentManager.fragments.none { it is AlbumMenuDialog } }
        }
        pick(R.id.viewItemCamera)
        assertEquals(1 to "Camera", gallery.viewPager.currentItem to gallery.viewTextTitle.text.toString())
        // The camera page loads the ICatchCamera files after the switch.
        waitUntil("camera files") { activity.cameraAlbum() == "3 rows" }
        pick(R.id.viewItemLocal)
        assertEquals(0 to "Local", gallery.viewPager.currentItem to gallery.viewTextTitle.text.toString())
    }
}
