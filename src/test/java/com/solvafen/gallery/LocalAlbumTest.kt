/*
 * Runs the phone's local album under Robolectric, with top-level helpers that other tests also
 * import: they run the main looper while polling for work done on other threads, fetch
 * RecyclerView rows once bound, press menu buttons by tag, open previews, and confirm dialogs
 * found anywhere in the fragment tree. Before each test, three dated files are written to a DCIM
 * folder, and the album manager's stored and selected data and any camera connection are cleared.
 * Each test calls grant before open, so the album loads under the permission state being tested,
 * and then drives selection, share, delete, preview or the permission request.
 */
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
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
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
import com.dueeeke.videoplayer.player.VideoView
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
    // Allows up to 200 rounds with a 25 ms sleep each, so about 5 s plus idling time, before
    // failing with the name of what was awaited.
    repeat(200) {
        // Idling first lets main-thread posts from background work land before the condition is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out waiting for $what")
}

fun RecyclerView.itemAt(position: Int): View {
    // Until the layout has bound a holder for this adapter position, the lookup returns null, so
    // the row is polled for rather than read once.
    waitUntil("row $position") { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The bottom menu's button of command (1 download, 2 delete, 3 share). */
fun FileEditFuncMenu.press(command: Int) = findViewWithTag<View>(command).performClick()

/** Taps the album's row and opens the file preview that the tap starts. */
fun RecyclerView.openPreview(row: Int): MediaFilePreviewActivity {
    itemAt(row).performClick()
    // The tap only records the intent; nextStartedActivity consumes it, so a second call would not
    // see this preview again.
    val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(MediaFilePreviewActivity::class.java.name, started.component!!.className)
    // Robolectric does not launch started activities itself, so the preview is built and set up
    // from the recorded intent.
    return Robolectric.buildActivity(MediaFilePreviewActivity::class.java, started).setup().get()
}

fun FragmentActivity.confirmDialog() {
    // The dialog may sit in a child fragment manager, which the full tree walk covers.
    waitUntil("confirmation") { supportFragmentManager.fragments.any { it is AwesomeDialog } || allFragments().any { it is AwesomeDialog } }
    val dialog = allFragments().first { it is AwesomeDialog } as AwesomeDialog
    dialog.dialog!!.findViewById<View>(com.obtafen.fastui.R.id.yesButton).performClick()
}

fun FragmentActivity.allFragments(): List<Fragment> {
    // Depth-first walk that lists each fragment before its children.
    fun walk(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + walk(it.childFragmentManager.fragments) }
    return walk(supportFragmentManager.fragments)
}

@RunWith(RobolectricTestRunner::class)
class LocalAlbumTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Crosstour")
    /**
     * day2 is exactly one day later, 2024-05-02 08:00 UTC, so C.MP4 heads its own date group.
     */
    private val day1 = 1714550400_000L // 2024-05-01 08:00 UTC
    private val day2 = day1 + 86_400_000L

    @Before
    fun files() {
        dir.mkdirs()
        // B.JPG is one minute after A.JPG on the same day, so newest-first order puts B above A.
        listOf("A.JPG" to day1, "B.JPG" to day1 + 60_000, "C.MP4" to day2).forEach { (name, time) ->
            File(dir, name).apply { writeBytes(ByteArray(10)); setLastModified(time) }
        }
        // The album manager keeps its lists between tests, so stored and selected data are dropped
        // before each one.
        LocalAlbumDataManager.releaseStoreData()
        LocalAlbumDataManager.releaseSelectData()
        // no camera left connected by an earlier test
        DeviceConnectManager.setHaveLost()
        CameraALiveDataManager.reset()
    }

    private fun grant(granted: Boolean) {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (granted) shadowOf(app).grantPermissions(*perms) else shadowOf(app).denyPermissions(*perms)
    }

    private fun open(): Pair<GalleryActivity, LocalAlbumGroupFragment> {
        val activity = Robolectric.buildActivity(GalleryActivity::class.java, Intent(app, GalleryActivity::class.java).putExtra("position", 0)).setup().get()
        // Waits until every child tab has run onViewCreated, because the tests read each child's
        // grid.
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
        // Five rows: two date headers plus three files.
        waitUntil("album") { all.grid().adapter!!.itemCount == 5 }
        // newest day first, each day under its header; the video and photo tabs hold their own kind
        assertEquals(listOf("20240502", "C.MP4", "20240501", "B.JPG", "A.JPG"),
            LocalAlbumDataManager.allMediaSource.map { if (it is DateItem) it.dateYmd.toString() else (it as MediaInfo).name })
        // The video tab shows header 20240502 and C.MP4, which is 2 rows; the photo tab shows
        // header 20240501, B.JPG and A.JPG, which is 3 rows.
        assertEquals(2, group.childFragmentList[1].grid().adapter!!.itemCount)
        assertEquals(3, group.childFragmentList[2].grid().adapter!!.itemCount)

        // a long press enters edit mode with that file selected
        all.grid().itemAt(3).performLongClick()
        waitUntil("count") { activity.title() == "Selected 1" }
        assertTrue(all.getEditMode())
        // a tap takes the file out, another puts it back, with the file menu shown again
        all.grid().itemAt(3).performClick()
        // The second tap restores the single selection, so the edit menu must be visible again.
        all.grid().itemAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, group.editMenuView.visibility)
        // the day's button selects the rest of that day
        (all.grid().itemAt(2) as ViewGroup).getChildAt(1).performClick()
        // Row 2 is the 20240501 header; its button adds A.JPG to the already selected B.JPG,
        // giving 2.
        waitUntil("day") { activity.title() == "Selected 2" }
        // select all, then leave edit mode
        val gallery = activity.allFragments().filterIsInstance<GalleryFragment>().single()
        // The edit action now selects every file, making 3.
        gallery.viewActionEdit.performClick()
        waitUntil("all") { activity.title() == "Selected 3" }
        // one date per selected file
        assertEquals(listOf(20240501L, 20240501L, 20240502L), LocalAlbumDataManager.selectDateCategory.sorted())
        gallery.viewActionCancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling leaves edit mode, so the title returns to the plain album name.
        assertEquals("Local", activity.title())
        assertTrue(LocalAlbumDataManager.selectMediaList.isEmpty())
        assertFalse(LocalAlbumDataManager.allMediaSource.filterIsInstance<MediaInfo>().any { it.selected })
    }

    @Test
    fun shareDeleteAndPreviewLocalFiles() {
        grant(true)
        val (activity, group) = open()
        val all = group.childFragmentList[0]
        waitUntil("album") { all.grid().adapter!!.itemCount == 5 }
        // share one file through the chooser
        all.grid().itemAt(4).performLongClick()
        // Row 4 is A.JPG; command 3 is share, which starts a chooser wrapping a SEND intent.
        group.editMenuView.press(3)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith("/A.JPG"))
        // delete it after the confirmation
        all.grid().itemAt(4).performLongClick()
        group.editMenuView.press(2)
        activity.confirmDialog()
        // Four rows remain: two headers, C.MP4 and B.JPG.
        waitUntil("deleted") { !File(dir, "A.JPG").exists() && all.grid().adapter!!.itemCount == 4 }

        // a tap opens the preview on that file, the video plays, pages follow, info shows, delete from there
        val preview = all.grid().openPreview(1)
        val pages = preview.findViewById<RecyclerView>(R.id.recyclerView)
        val toolbar = preview.findViewById<ViewGroup>(R.id.superToolbar)
        val title = toolbar.getChildAt(1) as TextView
        // The player is read from the first page's container, so this waits for it to exist, be
        // playing, and point at C.MP4.
        waitUntil("playing") {
            val player = pages.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ViewGroup>(R.id.player_container)?.getChildAt(0)
            player is VideoView<*> && player.currentPlayState == VideoView.STATE_PLAYING && player.sourcePath.endsWith("C.MP4")
        }
        // Page 1 of the 2 files left.
        assertEquals("1/2", title.text.toString())
        // Toolbar child 2 opens the file info dialog.
        toolbar.getChildAt(2).performClick()
        waitUntil("info") { preview.supportFragmentManager.fragments.any { it is FileInfoDialog } }
        val info = (preview.supportFragmentManager.fragments.first { it is FileInfoDialog } as FileInfoDialog).dialog!!.findViewById<ViewGroup>(R.id.viewInfoList)
        assertEquals("File name: C.MP4", (info.getChildAt(0) as TextView).text.toString())
        (preview.supportFragmentManager.fragments.first { it is FileInfoDialog } as FileInfoDialog).dismiss()
        // Command 2 is delete, the same as in the album's own edit menu.
        preview.findViewById<FileEditFuncMenu>(R.id.fileEditFuncMenu).press(2)
        preview.confirmDialog()
        // Only B.JPG remains, so the page count drops to 1/1.
        waitUntil("deleted in preview") { !File(dir, "C.MP4").exists() && title.text.toString() == "1/1" }
        assertEquals(listOf("B.JPG"), LocalAlbumDataManager.allMediaSource.filterIsInstance<MediaInfo>().map { it.name })
    }

    @Test
    fun missingStoragePermissionIsAskedFor() {
        grant(false)
        val (activity, group) = open()
        val all = group.childFragmentList[0]
        // With storage denied, the grid's state layout shows the no-permission placeholder instead
        // of rows.
        val empty = all.getAwesomeDataRecyclerView().viewStateLayout
        waitUntil("placeholder") { empty.findViewById<TextView>(com.obtafen.fastui.R.id.viewEmptyDesc)?.text?.toString() == app.getString(R.string.viewstate_no_rw_permission) }
        empty.findViewById<View>(com.obtafen.fastui.R.id.viewEmptyBtn).performClick()
        // The placeholder button asks for confirmation first, and the permission request follows
        // the confirmation.
        activity.confirmDialog()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
    }
}
