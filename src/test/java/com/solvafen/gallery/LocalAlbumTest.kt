package com.solvafen.gallery

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.fastui.dialog.AwesomeDialog
import com.solvafen.gallery.base.BaseChildAlbumFragment
import com.solvafen.gallery.datamodel.DateItem
import com.solvafen.gallery.dialog.FileInfoDialog
import com.solvafen.gallery.filepreview.MediaFilePreviewActivity
import com.solvafen.gallery.local.LocalAlbumGroupFragment
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.solvafen.gallery.remote.GalleryActivity
import com.solvafen.gallery.remote.GalleryFragment
import com.solvafen.gallery.view.FileEditFuncMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Waits for work on other threads while running the main looper. */
fun waitUntil(what: String = "condition", condition: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out waiting for $what")
}

fun RecyclerView.itemAt(position: Int): View {
    waitUntil("row $position") { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The bottom menu's button of command (1 download, 2 delete, 3 share). */
fun FileEditFuncMenu.press(command: Int) = findViewWithTag<View>(command).performClick()

fun FragmentActivity.confirmDialog() {
    waitUntil("confirmation") { supportFragmentManager.fragments.any { it is AwesomeDialog } || allFragments().any { it is AwesomeDialog } }
    val dialog = allFragments().first { it is AwesomeDialog } as AwesomeDialog
    dialog.dialog!!.findViewById<View>(com.obtafen.fastui.R.id.yesButton).performClick()
}

fun FragmentActivity.allFragments(): List<Fragment> {
    fun walk(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + walk(it.childFragmentManager.fragments) }
    return walk(supportFragmentManager.fragments)
}

@RunWith(RobolectricTestRunner::class)
class LocalAlbumTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Crosstour")
    private val day1 = 1714550400_000L // 2024-05-01 08:00 UTC
    private val day2 = day1 + 86_400_000L

    @Before
    fun files() {
        dir.mkdirs()
        listOf("A.JPG" to day1, "B.JPG" to day1 + 60_000, "C.MP4" to day2).forEach { (name, time) ->
            File(dir, name).apply { writeBytes(ByteArray(10)); setLastModified(time) }
        }
        LocalAlbumDataManager.releaseStoreData()
        LocalAlbumDataManager.releaseSelectData()
        CameraALiveDataManager.reset() // no camera left connected by the chip tests run before
    }

    private fun grant(granted: Boolean) {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (granted) shadowOf(app).grantPermissions(*perms) else shadowOf(app).denyPermissions(*perms)
    }

    private fun open(): Pair<GalleryActivity, LocalAlbumGroupFragment> {
        val activity = Robolectric.buildActivity(GalleryActivity::class.java, Intent(app, GalleryActivity::class.java).putExtra("position", 0)).setup().get()
        waitUntil("gallery") { activity.allFragments().any { it is LocalAlbumGroupFragment && it.childFragmentList.all { c -> c.haveOnViewCreated } } }
        return activity to activity.allFragments().filterIsInstance<LocalAlbumGroupFragment>().single()
    }

    private fun BaseChildAlbumFragment<*>.grid() = getAwesomeDataRecyclerView().recyclerView
    private fun GalleryActivity.title() = allFragments().filterIsInstance<GalleryFragment>().single().viewTextTitle.text.toString()

    @Test
    fun browseTabsSelectAndLeaveEditMode() {
        grant(true)
        val (activity, group) = open()
        val all = group.childFragmentList[0]
        waitUntil("album") { all.grid().adapter!!.itemCount == 5 }
        // newest day first, each day under its header; the video and photo tabs hold their own kind
        assertEquals(listOf("20240502", "C.MP4", "20240501", "B.JPG", "A.JPG"),
            LocalAlbumDataManager.allMediaSource.map { if (it is DateItem) it.dateYmd.toString() else (it as MediaInfo).name })
        assertEquals(2, group.childFragmentList[1].grid().adapter!!.itemCount)
        assertEquals(3, group.childFragmentList[2].grid().adapter!!.itemCount)

        // a long press enters edit mode with that file selected
        all.grid().itemAt(3).performLongClick()
        waitUntil("count") { activity.title() == "Selected 1" }
        assertTrue(all.getEditMode())
        // the day's button selects the rest of that day
        (all.grid().itemAt(2) as ViewGroup).getChildAt(1).performClick()
        waitUntil("day") { activity.title() == "Selected 2" }
        // select all, then leave edit mode
        val gallery = activity.allFragments().filterIsInstance<GalleryFragment>().single()
        gallery.viewActionEdit.performClick()
        waitUntil("all") { activity.title() == "Selected 3" }
        gallery.viewActionCancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Local", activity.title())
        assertTrue(LocalAlbumDataManager.selectMediaList.isEmpty())
        assertFalse(LocalAlbumDataManager.allMediaSource.filterIsInstance<MediaInfo>().any { it.selected })
    }
}
