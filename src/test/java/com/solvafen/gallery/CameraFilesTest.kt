package com.solvafen.gallery

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.obtafen.chipCorefactory.model.MediaInfo
import com.solvafen.gallery.dialog.FileInfoDialog
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.remote.CameraAlbumGroupFragment
import com.solvafen.gallery.remote.GalleryActivity
import com.solvafen.gallery.view.FileEditFuncMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A finger drags the page from right to left, as to the next file. */
private fun View.swipeLeft() {
    val t = SystemClock.uptimeMillis()
    fun touch(action: Int, step: Int) = dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10L, action, width * (0.9f - step * 0.1f), height / 2f, 0))
    touch(MotionEvent.ACTION_DOWN, 0)
    (1..7).forEach { touch(MotionEvent.ACTION_MOVE, it) }
    touch(MotionEvent.ACTION_UP, 8)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}

/** Deleting and previewing camera files, on the HiSilicon camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class CameraFilesTest : CameraAlbumSetup() {
    private lateinit var host: String

    @Before
    fun join() {
        connect()
        host = System.getProperty("camera.host")!!
    }

    /** The camera album's activity and its All grid, once the camera's three files are in it. */
    private fun openAll(): Pair<GalleryActivity, RecyclerView> {
        val group = open()
        val grid = group.childFragmentList[0].getAwesomeDataRecyclerView().recyclerView
        waitUntil("camera files") { grid.adapter!!.itemCount == 4 }
        assertEquals(listOf("IMG_0001.JPG", "IMG_0002.JPG", "VID_0003.MP4"), albumNames())
        return group.requireActivity() as GalleryActivity to grid
    }

    private fun cardNames() = synchronized(camera) { camera.files.map { it.path.substringAfterLast('/') } }
    private fun albumNames() = CameraAlbumDataManager.allMediaSource.filterIsInstance<MediaInfo>().map { it.name }

    @Test
    fun deletesSelectedCameraFiles() {
        val (activity, grid) = openAll()
        val group = activity.allFragments().filterIsInstance<CameraAlbumGroupFragment>().single()
        grid.itemAt(1).performLongClick()
        grid.itemAt(3).performClick()
        group.editMenuView.press(2)
        activity.confirmDialog()
        // gone from the card and from the grid, which leaves edit mode
        waitUntil("deleted") { cardNames() == listOf("IMG_0002.JPG") && grid.adapter!!.itemCount == 2 && grid.childCount == 2 }
        assertEquals(listOf("IMG_0002.JPG"), albumNames())
        assertFalse(group.childFragmentList[0].getEditMode())
    }

    @Test
    fun previewsPagesAndDeletesCameraFiles() {
        val (_, grid) = openAll()
        // the HiSilicon chip keeps the compat preview mode: a tap opens the app's own preview on that file
        val preview = grid.openPreview(2)
        val pages = preview.findViewById<RecyclerView>(R.id.recyclerView)
        val toolbar = preview.findViewById<ViewGroup>(R.id.superToolbar)
        val title = toolbar.getChildAt(1) as TextView
        assertEquals("2/3", title.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        // Glide shows the photo fetched from the camera's address (the placeholders are not bitmaps)
        val photo = pages.itemAt(1).findViewById<ImageView>(R.id.photoView)
        waitUntil("photo") { photo.drawable is BitmapDrawable }
        // the next page is the video, played from the camera's address
        pages.swipeLeft()
        val player = { pages.findViewHolderForAdapterPosition(2)?.itemView?.findViewById<ViewGroup>(R.id.player_container)?.getChildAt(0) as? VideoView<*> }
        waitUntil("playing") { title.text.toString() == "3/3" && player()?.currentPlayState == VideoView.STATE_PLAYING }
        assertEquals("http://$host/DCIM/100HSCAM/VID_0003.MP4", player()!!.sourcePath)
        toolbar.getChildAt(2).performClick()
        waitUntil("info") { preview.supportFragmentManager.fragments.any { it is FileInfoDialog } }
        val dialog = preview.supportFragmentManager.fragments.first { it is FileInfoDialog } as FileInfoDialog
        val info = dialog.dialog!!.findViewById<ViewGroup>(R.id.viewInfoList)
        assertEquals(listOf("File name: VID_0003.MP4", "Path: http://$host/DCIM/100HSCAM/VID_0003.MP4"),
            (0..1).map { (info.getChildAt(it) as TextView).text.toString() })
        dialog.dismiss()
        // deleting the last page shows the one before it
        preview.findViewById<FileEditFuncMenu>(R.id.fileEditFuncMenu).press(2)
        preview.confirmDialog()
        waitUntil("deleted in preview") { cardNames().size == 2 && title.text.toString() == "2/2" && pages.adapter!!.itemCount == 2 }
        assertEquals(listOf("IMG_0001.JPG", "IMG_0002.JPG"), cardNames())
        // the album's grid follows
        assertEquals(cardNames(), albumNames())
        waitUntil("album") { grid.adapter!!.itemCount == 3 && grid.childCount == 3 }
    }
}
