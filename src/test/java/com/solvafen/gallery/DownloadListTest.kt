package com.solvafen.gallery

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.cameras.HisiCamera
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.excute.DownloaderExecutor
import com.solvafen.gallery.download.DownloadActionMenu
import com.solvafen.gallery.view.DownloadItemView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import com.yanzhenjie.recyclerview.x.R as SwipeR

/** The download list: rows in progress, a row's pause, resume and delete, and the stop, resume and cancel-all menu. */
@RunWith(RobolectricTestRunner::class)
class DownloadListTest : CameraAlbumSetup() {

    @Test
    fun rowsAndMenuDriveDownloads() {
        connect()
        // bodies of even size: paused half-way, the part still to come is as long as the part saved
        synchronized(camera) { camera.files.replaceAll { f -> HisiCamera.CardFile(f.path, f.data + f.data, f.seconds).also { it.create = f.create } } }
        val data = camera.files.associate { it.path.substringAfterLast('/') to it.data }
        // every file body stops half-way until the test lets it go
        camera.files.forEach { camera.held.add("/" + it.path) }
        val list = download(1, 2, 3)
        val names = { (0 until list.adapter.itemCount).map { list.adapter.getTask(it).name } }
        val row = { name: String -> list.viewRecyclerView.itemAt(names().indexOf(name)) }
        val item = { name: String -> row(name).findViewById<ViewGroup>(SwipeR.id.swipe_content).getChildAt(0) as DownloadItemView }
        val state = { name: String -> item(name).viewAction.tag }
        val partial = { name: String -> File(app.cacheDir, "$name.cache").length() == data[name]!!.size / 2L }
        fun menu(pick: String): List<String> {
            list.viewTitlebar.getChildAt(2).performClick()
            waitUntil("menu") { list.supportFragmentManager.fragments.any { it is DownloadActionMenu } }
            val menu = list.supportFragmentManager.fragments.last { it is DownloadActionMenu } as DownloadActionMenu
            val items = menu.dialog!!.findViewById<RecyclerView>(R.id.menuRecyclerView)
            val shown = (0 until items.adapter!!.itemCount).map { (items.itemAt(it) as TextView).text.toString() }
            items.itemAt(shown.indexOf(pick)).performClick()
            return shown
        }

        // two files download at a time: their rows show progress while held, the third waits ready
        waitUntil("rows") { names().size == 3 }
        val (a, b) = names().filter { state(it) == 3 }
        val c = (names() - a - b).single()
        listOf(a, b).forEach { assertTrue(it, item(it).viewProgress.progress in 1..99) }
        assertEquals(1, state(c))

        // deleting a row drops its task; the freed place goes to the waiting file
        row(b).findViewById<ViewGroup>(SwipeR.id.swipe_right).getChildAt(0).performClick()
        waitUntil("removed, next started") { names() == listOf(a, c) && state(c) == 3 }
        assertFalse(DownloaderExecutor.getTasks().any { it.name == b })

        // the row's button pauses (the part received stays) and resumes to the end
        item(a).viewAction.performClick()
        waitUntil("paused") { state(a) == 2 && partial(a) }
        camera.held.remove("/" + camera.files.first { it.path.endsWith(a) }.path)
        item(a).viewAction.performClick()
        waitUntil("finished") { state(a) == 5 && File(app.cacheDir, a).exists() }
        assertArrayEquals(data[a], File(app.cacheDir, a).readBytes())

        // the menu stops all, then resumes all, then cancels all
        assertEquals(listOf("Stop All", "Cancel All"), menu("Stop All"))
        waitUntil("stopped") { state(c) == 2 && partial(c) && !DeviceProxy.isDownloadWorking() }
        assertEquals(5, state(a))
        assertEquals(listOf("Resume All", "Cancel All"), menu("Resume All"))
        waitUntil("resumed") { state(c) == 3 && DeviceProxy.isDownloadWorking() }
        assertEquals(listOf("Stop All", "Cancel All"), menu("Cancel All"))
        waitUntil("cancelled") { DownloaderExecutor.getTasks().isEmpty() && !DeviceProxy.isDownloadWorking() }
        assertEquals(0, list.adapter.itemCount)
        assertEquals(View.VISIBLE, list.textNoTask.visibility)
    }
}
