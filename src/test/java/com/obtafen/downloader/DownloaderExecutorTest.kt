/*
 * Runs DownloaderExecutor end to end against an HTTP server in the test: a whole download, a pause
 * and resume that continues from the saved offset, a cancel, and a 404. Status events from
 * SupportHttpDownloadStatusDispatchCompatManager are gathered as "fileName status"; the test
 * expects 5 for done, 2 for paused, 6 for cancelled and 4 for error. Every wait runs the main
 * looper, because work posted there only runs in Robolectric when the test asks for it. Task rows
 * are found by the executor's resource key, built by key().
 */
package com.obtafen.downloader

import android.os.Environment
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.SupportHttpDownloadStatusDispatchCompatManager
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.excute.DownloaderExecutor
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Downloads from a small HTTP server on loopback: /fast/ sends a file at once, /slow/ in 2 KB
 * pieces 10 ms apart, both answering "Range: bytes=N-" with 206 and the rest of the file; any
 * other path is 404.
 */
@RunWith(RobolectricTestRunner::class)
class DownloaderExecutorTest {
    /**
     * Seeded random content, so every run serves the same 96 KB and files can be compared byte for
     * byte.
     */
    private val data = Random(7).nextBytes(96 * 1024)
    /**
     * Synchronized because server threads append while the test thread reads the last entry.
     */
    private val ranges = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Port 0 lets the system pick a free port; base is built from the port actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val range = exchange.requestHeaders.getFirst("Range") ?: ""
            ranges += "$path $range"
            try {
                if (!path.startsWith("/fast/") && !path.startsWith("/slow/")) {
                    // A length of -1 sends the 404 with no body.
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    // "bytes=16384-" gives 16384, answered with a 206, Content-Range "bytes
                    // 16384-98303/98304" and 81920 bytes. A missing or malformed header gives 0
                    // and a plain 200 with the whole file.
                    val from = range.removePrefix("bytes=").removeSuffix("-").toIntOrNull() ?: 0
                    if (from > 0) exchange.responseHeaders.add("Content-Range", "bytes $from-${data.size - 1}/${data.size}")
                    exchange.sendResponseHeaders(if (from > 0) 206 else 200, (data.size - from).toLong())
                    val slow = path.startsWith("/slow/")
                    // The slow path writes 48 chunks of 2048 bytes with 10 ms between them, about
                    // half a second in all. That leaves time to pause or cancel mid-file.
                    data.copyOfRange(from, data.size).asList().chunked(if (slow) 2048 else data.size).forEach {
                        exchange.responseBody.write(it.toByteArray())
                        exchange.responseBody.flush()
                        if (slow) Thread.sleep(10)
                    }
                }
            } catch (e: Exception) {
                // the client went away: a pause or a cancel
            }
            // Closed on every path, including after a write that failed.
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Finished downloads are expected in an app-named folder under the public DCIM directory.
     */
    private val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getAppName(app))
    private val statuses = Collections.synchronizedList(mutableListOf<String>())
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Resource key of a download: the executor's owner flag, "*#@" and the full URL. It is stored
     * on the task and passed to pause, resume and remove.
     */
    private fun key(path: String) = "${DownloaderExecutor.ownerFlag}*#@$base$path"

    private fun task(path: String): DownloadTask? = DownloaderExecutor.getTasks().firstOrNull { it.resourcePath == key(path) }

    /**
     * Polls every 10 ms for up to 15 s, running the main looper each time. The final idle also
     * delivers anything posted just as the condition turned true.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun downloadsWholeFilesResumesFromThePausedOffsetCancelsAndReportsMissingFiles() {
        // Limited to one task so only one download runs at a time.
        DownloaderExecutor.initialize(app).setDownloadMaxTask(1)
        // As in the app, the task list is reloaded from the database before any download starts.
        shadowOf(Looper.getMainLooper()).idle()
        SupportHttpDownloadStatusDispatchCompatManager.observerDownloadEventListener(owner, object : DownloadStatusCallback {
            override fun updateDownloadStatus(downloadState: DownloadLiveDataManager.DownloadState) {
                statuses += "${downloadState.fileName} ${downloadState.status}"
            }

            override fun updateDownloadingSpeedProgress(downloadingSpeedProgress: DownloadLiveDataManager.DownloadingSpeedProgress) {}
        })

        // Whole file: stored in the task table as done and copied into the album folder.
        DownloaderExecutor.startDownloadFromUrl("$base/fast/a.mp4")
        waitFor("a.mp4 done") { "a.mp4 5" in statuses && !DownloaderExecutor.isDownloading() }
        assertArrayEquals(data, File(album, "a.mp4").readBytes())
        assertEquals(5, task("/fast/a.mp4")!!.status)
        assertEquals(data.size.toLong(), task("/fast/a.mp4")!!.size)

        // Pause keeps the bytes received; resume asks for the rest from there.
        DownloaderExecutor.startDownloadFromUrl("$base/slow/b.mp4")
        // More than 8192 bytes means at least four slow chunks arrived, so the pause lands inside
        // the file.
        waitFor("b.mp4 under way") { (task("/slow/b.mp4")?.receiveLength ?: 0) > 8192 }
        DownloaderExecutor.pause(key("/slow/b.mp4"))
        waitFor("b.mp4 paused") { "b.mp4 2" in statuses && !DownloaderExecutor.isDownloading() }
        assertEquals(2, task("/slow/b.mp4")!!.status)
        // The partial bytes kept in the cache file set the offset that resuming must ask for.
        val offset = File(app.cacheDir, "b.mp4.cache").length()
        assertTrue("paused at $offset", offset in 1 until data.size)
        DownloaderExecutor.resumeDownload(key("/slow/b.mp4"))
        waitFor("b.mp4 done") { "b.mp4 5" in statuses && !DownloaderExecutor.isDownloading() }
        // The resumed request asks only for the bytes after the offset instead of starting over.
        assertEquals("/slow/b.mp4 bytes=$offset-", ranges.last())
        assertArrayEquals(data, File(album, "b.mp4").readBytes())

        // Cancel drops the task and leaves nothing in the album.
        DownloaderExecutor.startDownloadFromUrl("$base/slow/c.mp4")
        waitFor("c.mp4 under way") { (task("/slow/c.mp4")?.receiveLength ?: 0) > 0 }
        DownloaderExecutor.removeDownload(key("/slow/c.mp4"))
        waitFor("c.mp4 cancelled") { "c.mp4 6" in statuses && !DownloaderExecutor.isDownloading() }
        // Cancelling deletes the task row as well as the file.
        assertNull(task("/slow/c.mp4"))
        assertFalse(File(album, "c.mp4").exists())

        // A missing file ends as an error.
        DownloaderExecutor.startDownloadFromUrl("$base/none/d.mp4")
        waitFor("d.mp4 failed") { "d.mp4 4" in statuses && !DownloaderExecutor.isDownloading() }
        // A failed download keeps its task row, with the error status.
        assertEquals(4, task("/none/d.mp4")!!.status)
        assertFalse(File(album, "d.mp4").exists())
    }
}
