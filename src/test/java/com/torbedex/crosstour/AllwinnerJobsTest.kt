/*
 * The Allwinner camera's jobs from the app's start: Home joins the camera stand-in, Enter camera
 * opens its live preview where a photo and a video are shot, which the Album's camera tab lists
 * afterwards, and where the time-lapse sub-mode keeps the camera in time-lapse and a mode switch
 * stops auto photo; the tab lists the card, downloads a file to the phone's album and deletes one
 * from the card.
 */
package com.torbedex.crosstour

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.obtafen.allwinner.player.AllwLivePreviewPlayer
import com.obtafen.cameramodeui.cellview.CameraViewButton
import com.obtafen.cameras.AllwinnerCamera
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.solvafen.previewnavigationstatusview.NavigationStatusView
import com.solvafen.previewnavigationstatusview.R as StatusR
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.downloader.getAppName
import com.obtafen.fastui.statelayout.StateLayoutStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvafen.gallery.allFragments
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.solvafen.gallery.confirmDialog
import com.solvafen.gallery.itemAt
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.press
import com.solvafen.gallery.remote.CameraAlbumGroupFragment
import com.torbedex.crosstour.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

class AllwinnerJobsTest : AppRun() {
    private val standIn get() = camera!!.standIn as AllwinnerCamera
    private fun card() = standIn.files.map { it.path.substringAfterLast('/') }
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Home with the Allwinner camera joined. */
    private fun joined() = home().also { connect(it, "allwinner") }

    /** The camera album seen first; what is shot in live preview is listed there afterwards. */
    @Test
    fun enterCameraStreamsLiveAndShootsAPhotoAndAVideoThatTheAlbumLists() {
        val main = joined()
        cameraAlbum(main)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        main.tap(R.id.frameLayoutEnterCamera)
        val preview = next(main, SimplePreViewLayoutActivity::class.java)
        waitFor("live stream") { standIn.streaming }
        assertTrue(preview.findViewById<ViewGroup>(R.id.livePreviewPlayer).getChildAt(0) is AllwLivePreviewPlayer)
        // the camera tells no battery level: no percentage shows
        waitFor("battery") { CameraALiveDataManager.batteryLiveDataResponse.value is DataLoadResponse.Success }
        assertEquals("", preview.findViewById<NavigationStatusView>(R.id.navigationStatusView).viewBattery.text.toString())

        // the mode bar lists the camera's modes: video, photo, time-lapse
        val bar = preview.findViewById<RecyclerView>(R.id.horizontalView)
        fun mode(position: Int) = bar.findViewHolderForAdapterPosition(position)!!.itemView
        fun shutter(position: Int) = mode(position).findViewById<CameraViewButton>(R.id.viewCameraParent)
        waitFor("mode bar") { bar.findViewHolderForAdapterPosition(2) != null }
        idle(3)
        mode(1).performClick()
        waitFor("photo mode") { standIn.mode == 4 }
        idle(1)
        shutter(1).performClick()
        waitFor("photo on the card") { standIn.files.size == 3 && standIn.files.last().type == 1 }

        mode(0).performClick()
        waitFor("video mode") { standIn.mode == 0 }
        idle(1)
        shutter(0).performClick()
        waitFor("recording") { standIn.working && CameraALiveDataManager.isRecording }
        idle(2)
        shutter(0).performClick()
        waitFor("video on the card") { standIn.files.size == 4 && standIn.files.last().type == 0 && !CameraALiveDataManager.isRecording }

        leave(preview)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_gallery
        val grid = main.allFragments().filterIsInstance<CameraAlbumGroupFragment>().single().childFragmentList[0].getAwesomeDataRecyclerView()
        waitFor("the new files listed") {
            CameraAlbumDataManager.allMediaSource.filterIsInstance<MediaInfo>().map { it.name }.sorted() == card().sorted() &&
                grid.viewStateLayout.status == StateLayoutStatus.CONTENT
        }
    }

    /** Live preview entered from Home, once its mode bar lists video, photo and time-lapse. */
    private fun modeBar(): Pair<SimplePreViewLayoutActivity, RecyclerView> {
        val main = joined()
        main.tap(R.id.frameLayoutEnterCamera)
        val preview = next(main, SimplePreViewLayoutActivity::class.java)
        val bar = preview.findViewById<RecyclerView>(R.id.horizontalView)
        waitFor("mode bar") { bar.findViewHolderForAdapterPosition(2) != null }
        idle(3)
        return preview to bar
    }

    private fun pickSubMode(preview: SimplePreViewLayoutActivity, alias: String) {
        idle(1)
        preview.findViewById<View>(R.id.viewCameraAdjustMenu).findViewById<View>(StatusR.id.viewChildMode).performClick()
        waitFor("sub-modes") { preview.supportFragmentManager.findFragmentByTag("SubModeSelectDialog")?.view != null }
        val list = preview.supportFragmentManager.findFragmentByTag("SubModeSelectDialog")!!.view as LinearLayout
        list.children.map { it as TextView }.first { it.text.endsWith(alias) }.performClick()
        waitFor(alias) { CameraALiveDataManager.updateSubModeLiveData.value?.subworkmode_alias == alias }
    }

    /** The time-lapse sub-mode picked in live preview keeps the camera in time-lapse. */
    @Test
    fun timeLapseSubModeKeepsTheCameraInTimeLapse() {
        val (preview, bar) = modeBar()
        bar.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor("time-lapse mode") { standIn.mode == 3 }
        pickSubMode(preview, "Time Lapse")
        assertEquals(3, standIn.mode)
    }

    /** A mode picked while auto photo shoots stops the shooting and switches the camera. */
    @Test
    fun autoPhotoStopsForAModeSwitch() {
        val (preview, bar) = modeBar()
        bar.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("photo mode") { standIn.mode == 4 }
        pickSubMode(preview, "Auto Photo")
        idle(1)
        bar.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CameraViewButton>(R.id.viewCameraParent).performClick()
        waitFor("auto capture") { standIn.working }
        idle(2)
        bar.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("video mode") { standIn.mode == 0 && !standIn.working }
    }

    /** The Album page of Home switched to the camera's album, once it lists the card's two files under their date. */
    private fun cameraAlbum(main: MainActivity): Pair<CameraAlbumGroupFragment, RecyclerView> {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return cameraAlbum(main, 3).also {
            assertEquals(listOf("20240501_102000.jpg", "20240501_101500.mp4"), CameraAlbumDataManager.allMediaSource.filterIsInstance<MediaInfo>().map { it.name })
        }
    }

    @Test
    fun cameraAlbumListsTheCardAndDownloadsAFile() {
        val main = joined()
        val (group, grid) = cameraAlbum(main)
        grid.itemAt(1).performLongClick()
        group.editMenuView.press(1)
        waitFor("download list") { shadowOf(app).peekNextStartedActivity() != null }
        start(CompatDownloadListActivity::class.java, shadowOf(app).nextStartedActivity)
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getAppName(app) + "/20240501_102000.jpg")
        waitFor("download") { saved.isFile }
        assertEquals("media /mnt/extsd/photo/20240501_102000.jpg", saved.readText())
    }

    @Test
    fun cameraAlbumDeletesAFileFromTheCard() {
        val main = joined()
        val (group, grid) = cameraAlbum(main)
        grid.itemAt(2).performLongClick()
        group.editMenuView.press(2)
        main.confirmDialog()
        waitFor("deleted") { card() == listOf("20240501_102000.jpg") && grid.adapter!!.itemCount == 2 }
    }
}
