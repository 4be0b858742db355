/*
 * The MStar camera's jobs from the app's start: Home joins the camera stand-in, Enter camera opens
 * live preview where a photo and a video land on the card, the settings show the camera's values,
 * and the Album's camera tab lists the card, downloads a file to the phone's album and deletes one.
 */
package com.torbedex.crosstour

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.landerex.actioncamera.camerapreferencesettingCompat.CameraPreferenceSettingsActivity
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.obtafen.cameramodeui.cellview.CameraViewButton
import com.obtafen.cameras.MStarCamera
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.PreferenceView
import com.obtafen.rtsplayer.JliIjkLivePlayer
import com.solvafen.gallery.confirmDialog
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.solvafen.gallery.itemAt
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.press
import com.torbedex.crosstour.ui.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MStarJobsTest : AppRun() {
    /**
     * Throws if no camera is set or the running one is not an MStarCamera.
     */
    private val stand get() = camera!!.standIn as MStarCamera
    private fun card() = synchronized(stand) { stand.files.map { it.path } }

    private fun enterCamera(): SimplePreViewLayoutActivity {
        val main = home()
        connect(main, "mstar")
        main.tap(R.id.frameLayoutEnterCamera)
        return next(main, SimplePreViewLayoutActivity::class.java)
    }

    /** The mode bar's item at [position] (0 video, 1 photo, as the camera lists them). */
    private fun SimplePreViewLayoutActivity.mode(position: Int): View {
        val bar = findViewById<RecyclerView>(com.obtafen.cameramodeui.R.id.horizontalView)
        waitFor("mode $position") { bar.findViewHolderForAdapterPosition(position) != null }
        return bar.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Presses the CameraViewButton inside the given mode item; here it takes a photo or starts and
     * stops a video.
     */
    private fun SimplePreViewLayoutActivity.shutter(position: Int) =
        mode(position).findViewById<CameraViewButton>(com.obtafen.cameramodeui.R.id.viewCameraParent).performClick()

    @Test
    fun enterCameraPlaysTheLiveStreamAndShootsOntoTheCard() {
        val preview = enterCamera()
        // On MStar, the preview player is the direct first child of livePreviewPlayer.
        val player = preview.findViewById<ViewGroup>(R.id.livePreviewPlayer).getChildAt(0) as JliIjkLivePlayer
        waitFor("stream") { player.isPlaying }
        preview.mode(1).performClick()
        // After these clicks, the work mode reads 2 for photo and 1 for video.
        waitFor("photo mode") { DeviceProxy.getCurMainWorkModeMagic() == 2 }
        preview.shutter(1)
        waitFor("photo") { card() == listOf("/SD/Photo/IMG_0001.JPG") }

        preview.mode(0).performClick()
        waitFor("video mode") { DeviceProxy.getCurMainWorkModeMagic() == 1 }
        preview.shutter(0)
        waitFor("recording") { CameraALiveDataManager.isRecording }
        // Two seconds of main-looper time pass while recording before the second press stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        preview.shutter(0)
        // The video takes the next number, 0002, as a .MOV under /SD/DCIM and is listed after the
        // photo.
        waitFor("video") { card() == listOf("/SD/Photo/IMG_0001.JPG", "/SD/DCIM/VID_0002.MOV") && !CameraALiveDataManager.isRecording }
    }

    @Test
    fun settingsShowTheCameraValues() {
        val preview = enterCamera()
        preview.findViewById<View>(R.id.previewToolbar).findViewById<View>(com.solvafen.previewnavigationstatusview.R.id.viewSetting).performClick()
        val settings = next(preview, CameraPreferenceSettingsActivity::class.java)
        waitFor("settings") { settings.settingRecyclerView.adapter != null }
        // Rows are mapped by title; filterIsInstance skips any child that is not a PreferenceView.
        val shown = settings.settingRecyclerView.children.filterIsInstance<PreferenceView>()
            .associate { (it.getChildAt(0) as TextView).text.toString() to (it.getChildAt(1) as TextView).text.toString() }
        assertEquals(listOf("12MP", "1080P30", "Off"), listOf("Image size", "Resolution", "Auto power off").map { shown[it] })
    }

    /** The Album page's camera album, once the card's files are in its All grid (row 0 is the date header). */
    private fun cameraAlbum(main: MainActivity) = cameraAlbum(main, card().size + 1)

    /**
     * Sorted so the comparison does not depend on the order of the album's groups or headers.
     */
    private fun albumNames() = CameraAlbumDataManager.allMediaSource.filterIsInstance<MediaInfo>().map { it.name }.sorted()

    @Test
    fun cameraAlbumListsDownloadsAndDeletesCardFiles() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = home()
        connect(main, "mstar") { (it.standIn as MStarCamera).files += listOf(MStarCamera.CardFile("/SD/Photo/IMG_0001.JPG", 0), MStarCamera.CardFile("/SD/DCIM/VID_0002.MOV", 4)) }
        // Waits for card().size + 1 = 3 grid rows: the date header and the two files.
        val (group, grid) = cameraAlbum(main)
        // the camera's .MOV is named as the .MP4 it is saved as
        assertEquals(listOf("IMG_0001.JPG", "VID_0002.MP4"), albumNames())

        // The photo's index in allMediaSource is used as its grid position, so the two must share
        // one order, header included.
        val photo = CameraAlbumDataManager.allMediaSource.indexOfFirst { it is MediaInfo && it.name == "IMG_0001.JPG" }
        grid.itemAt(photo).performLongClick()
        // Edit-menu entry 1 opens the download list; entry 2, used below, deletes after the
        // confirm dialog.
        group.editMenuView.press(1)
        waitFor("download list") { shadowOf(main).peekNextStartedActivity() != null }
        next(main, CompatDownloadListActivity::class.java)
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Crosstour/IMG_0001.JPG")
        waitFor("downloaded") { saved.isFile && saved.readBytes().contentEquals(stand.files[0].data) }

        grid.itemAt(photo).performLongClick()
        group.editMenuView.press(2)
        main.confirmDialog()
        // The deletion must reach both the card and the album data, leaving only the video in
        // each.
        waitFor("deleted") { card() == listOf("/SD/DCIM/VID_0002.MOV") && albumNames() == listOf("VID_0002.MP4") }
    }
}
