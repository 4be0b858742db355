/*
 * The iCatch camera's jobs from the app's start: Home joins the iCatch stand-in, then the settings
 * list, free space, timer and burst photos and the stream through mode switches in live preview, a
 * camera video and a photo from the Album, and a download through the download list into the
 * phone's album.
 */
package com.torbedex.crosstour

import android.Manifest
import android.os.Environment
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.children
import com.landerex.actioncamera.camerapreferencesettingCompat.CameraPreferenceSettingsActivity
import com.landerex.actioncamera.camerapreview.SimplePreViewLayoutActivity
import com.landerex.actioncamera.paramselect.ParamSelectActivity
import com.obtafen.fastui.PreferenceView
import com.obtafen.icatch.player.ICatchPreViewSurfaceView
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.obtafen.icatchcamera.ICatchCamera
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.solvafen.gallery.itemAt
import com.solvafen.gallery.press
import com.solvafen.gallery.view.DownloadItemView
import com.solvafen.previewnavigationstatusview.NavigationStatusView
import com.torbedex.crosstour.icatchplayfile.ICatchRemoteVideoPlayerActivity
import com.torbedex.crosstour.ui.MainActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.solvafen.previewnavigationstatusview.R as StatusR
import com.yanzhenjie.recyclerview.x.R as SwipeR

class ICatchJobsTest : AppRun() {
    private fun preview(): SimplePreViewLayoutActivity {
        val main = home()
        connect(main, "icatch")
        main.tap(R.id.frameLayoutEnterCamera)
        return next(main, SimplePreViewLayoutActivity::class.java)
    }

    /**
     * Returns null while the mode bar has not yet bound that position, so callers wait for it or
     * use !!.
     */
    private fun SimplePreViewLayoutActivity.modeItem(position: Int) =
        findViewById<RecyclerView>(com.obtafen.cameramodeui.R.id.horizontalView).findViewHolderForAdapterPosition(position)?.itemView

    /**
     * Null whenever the PhotoWaitDialog, its view or its text is missing, so waitFor can poll it
     * before and after the dialog shows.
     */
    private fun SimplePreViewLayoutActivity.dialogText() =
        ((supportFragmentManager.findFragmentByTag("PhotoWaitDialog") as DialogFragment?)?.view as TextView?)?.text?.toString()

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    fun settingsOpenedFromPreviewNameEachRow() {
        val preview = preview()
        preview.findViewById<View>(R.id.previewToolbar).findViewById<View>(StatusR.id.viewSetting).performClick()
        val settings = next(preview, CameraPreferenceSettingsActivity::class.java)
        waitFor("settings rows") { settings.settingRecyclerView.childCount > 0 }
        // Reads each row as "title: value" from the PreferenceView's first two TextViews. It reads
        // again on each call, so it follows rows that are rebound after a change.
        fun shown() = settings.settingRecyclerView.children.map { it as PreferenceView }
            .map { "${(it.getChildAt(0) as TextView).text}: ${(it.getChildAt(1) as TextView).text}" }.toList()
        assertEquals(listOf("Resolution: 1920x1080 30", "Slow motion: OFF", "Fast motion: OFF", "Image size: 16M", "Burst: OFF", "Self-timer: OFF"), shown().take(6))
        assertEquals(listOf("Format SD card: ", "Factory reset: "), shown().takeLast(2))

        // fast motion turned on turns slow motion off
        for (row in listOf("Slow motion", "Fast motion")) {
            // Each row is opened by its title and 2X is picked in ParamSelectActivity. The main
            // looper then idles for a second so pending work runs before the next row opens.
            settings.settingRecyclerView.children.first { ((it as PreferenceView).getChildAt(0) as TextView).text == row }.performClick()
            val picker = next(settings, ParamSelectActivity::class.java)
            picker.findViewById<RecyclerView>(R.id.paramRecyclerView).children.first { (it as TextView).text == "2X" }.performClick()
            waitFor("$row 2X") { "$row: 2X" in shown() }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        }
        // Indices 1 and 2 are Slow motion and Fast motion, matching the order of the first six
        // rows asserted above.
        assertEquals(listOf("Slow motion: OFF", "Fast motion: 2X"), shown().subList(1, 3))
    }

    /** Free space shows from the opening; a timer photo and a burst; the stream plays on through mode switches. */
    @Test
    fun freeSpaceTimerAndBurstPhotosAndTheStreamThroughModeSwitches() {
        val preview = preview()
        val status = preview.findViewById<NavigationStatusView>(R.id.navigationStatusView)
        val free = status.viewSdFree
        // Free space is counted in photos: CARD_BYTES minus 6000 minus 700, divided by 700. Each
        // new photo adds one more 700 to what is subtracted: 2 × 700 after the timer photo and 5 ×
        // 700 after the burst of three.
        waitFor("free space on opening") { free.text == "${(ICatchCamera.CARD_BYTES - 6000 - 700) / 700} numbers" }
        waitFor("mode bar") { preview.modeItem(0) != null && status.viewMode.text == "VIDEO" } // the camera's mode shown
        // The iCatch surface sits two ViewGroups deep inside livePreviewPlayer. Its invokingStart
        // and invokingStop flags show whether a start or stop is still running.
        val surface = (preview.findViewById<ViewGroup>(R.id.livePreviewPlayer).getChildAt(0) as ViewGroup).getChildAt(0) as ICatchPreViewSurfaceView
        fun plays(after: String) {
            waitFor("stream plays after $after") { ICatchCamera.streaming && !surface.invokingStart && !surface.invokingStop }
            Thread.sleep(300)
            waitFor("stream still plays after $after") { ICatchCamera.streaming }
        }
        preview.modeItem(0)!!.performClick()
        waitFor("photo mode") { ICatchCamera.mode == 3 }
        plays("photo mode")
        // Opens SubModeSelectDialog from the adjust menu and clicks the entry whose text ends with
        // the alias. It then waits until the menu's sub-mode label shows exactly that alias.
        fun pickSubMode(alias: String) {
            preview.findViewById<View>(R.id.viewCameraAdjustMenu).findViewById<View>(StatusR.id.viewChildMode).performClick()
            waitFor("sub-modes") { preview.supportFragmentManager.findFragmentByTag("SubModeSelectDialog")?.view != null }
            val list = preview.supportFragmentManager.findFragmentByTag("SubModeSelectDialog")!!.view as LinearLayout
            list.children.map { it as TextView }.first { it.text.endsWith(alias) }.performClick()
            waitFor(alias) { preview.findViewById<View>(R.id.viewCameraAdjustMenu).findViewById<TextView>(StatusR.id.viewTextSubmode).text == alias }
        }
        // The shutter is the viewCameraParent button inside bar item 0, so it fires in whichever
        // sub-mode was picked last.
        val shutter = { preview.modeItem(0)!!.findViewById<View>(com.obtafen.cameramodeui.R.id.viewCameraParent).performClick() }

        pickSubMode("Timer photo")
        shutter()
        waitFor("countdown") { preview.dialogText() == "2" }
        // The card holds two files before this step; the timer photo makes three. The burst below
        // brings the count to six.
        waitFor("timer photo") { ICatchCamera.files.size == 3 && free.text == "${(ICatchCamera.CARD_BYTES - 6000 - 2 * 700) / 700} numbers" }

        pickSubMode("Burst photo")
        plays("burst sub-mode")
        shutter()
        waitFor("burst notice") { preview.dialogText() == "Burst x3" }
        waitFor("burst photos") { ICatchCamera.files.size == 6 && free.text == "${(ICatchCamera.CARD_BYTES - 6000 - 5 * 700) / 700} numbers" }

        // video and photo by turns (0 photo, 1 video in the bar)
        for (mode in listOf(42, 3, 42, 3, 42)) {
            // Mode 42 clicks bar item 1 and mode 3 clicks item 0. After every switch the stream
            // must still be playing.
            preview.modeItem(if (mode == 42) 1 else 0)!!.performClick()
            waitFor("mode $mode") { ICatchCamera.mode == mode }
            plays("mode $mode")
        }
    }

    /** The Album page switched to the camera's album, its files listed. */
    private fun cameraAlbum(main: MainActivity) = cameraAlbum(main, 3).first

    @Test
    fun cameraVideoOpensTheICatchPlayerAndAPhotoItsPicture() {
        val main = home()
        connect(main, "icatch")
        val grid = cameraAlbum(main).childFragmentList[0].getAwesomeDataRecyclerView().recyclerView
        grid.itemAt(1).performClick()
        waitFor("player") { shadowOf(main).peekNextStartedActivity() != null }
        // nextStartedActivity consumes this start, so the peek after the photo click sees only the
        // next one.
        assertEquals(ICatchRemoteVideoPlayerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        grid.itemAt(2).performClick()
        waitFor("file preview") { shadowOf(main).peekNextStartedActivity() != null }
        val preview = next(main, MediaFilePreviewActivity::class.java)
        // the photo's page (after the video's) shows the camera's picture (the placeholders are not bitmaps)
        val photo = preview.findViewById<RecyclerView>(R.id.recyclerView).itemAt(1).findViewById<ImageView>(R.id.photoView)
        waitFor("photo") { photo.drawable is BitmapDrawable }
    }

    @Test
    fun downloadListShowsTheFilesThatThenReachThePhonesAlbum() {
        val main = home()
        connect(main, "icatch")
        // The permissions are granted before the download so it can write to the public DCIM
        // folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ICatchCamera.held.addAll(listOf(1, 2))
        val album = cameraAlbum(main)
        val grid = album.childFragmentList[0].getAwesomeDataRecyclerView().recyclerView
        // A long click starts the selection with item 1, a click adds item 2, and edit-menu entry
        // 1 opens the download list.
        grid.itemAt(1).performLongClick()
        grid.itemAt(2).performClick()
        album.editMenuView.press(1)
        waitFor("download list opened") { shadowOf(app).peekNextStartedActivity() != null }
        val list = next(main, CompatDownloadListActivity::class.java)
        val item = { row: Int -> list.viewRecyclerView.itemAt(row).findViewById<android.view.ViewGroup>(SwipeR.id.swipe_content).getChildAt(0) as DownloadItemView }
        waitFor("rows") { list.adapter.itemCount == 2 }
        // While the files are held, the action tags of the two rows are 3 and 1. After release,
        // both must reach tag 5 with progress 100.
        assertEquals(listOf(3, 1), (0..1).map { item(it).viewAction.tag })

        ICatchCamera.held.clear()
        waitFor("done") { (0..1).all { item(it).viewAction.tag == 5 && item(it).viewProgress.progress == 100 } }
        val dcim = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Crosstour")
        for (f in ICatchCamera.files) assertArrayEquals(ICatchCamera.data[f.getInt("handle")], File(dcim, f.getString("name")).readBytes())
    }
}
