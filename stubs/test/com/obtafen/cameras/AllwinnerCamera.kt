/*
 * Allwinner (AllWV5) camera stand-in for tests and runs. It listens on 127.0.0.1:port (8082, the
 * port the app reads the camera's files from) for two kinds of connection. One that opens with
 * "RPIO" is the IOCtrl channel of the SDK stand-in (stubs/lib/com/rp/api/RPToolUtil.java): the
 * camera answers each command from its own state and pushes its state changes (1638). Any other is
 * an HTTP GET for its files: the media database /tmp/data/.data/sqlite/sunxi.db (table
 * MediaFile100, built from its files), each file and its .thm thumbnail, and the settings XMLs
 * under /usr/share/minigui/res/lang/. Message layouts are those of com.rp.api.RPIOCtrlDefs.
 */
package com.obtafen.cameras

import android.database.sqlite.SQLiteDatabase
import com.rp.api.RPToolUtil
import java.awt.Color
import java.io.Closeable
import java.io.DataInputStream
import java.io.File
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class AllwinnerCamera(val port: Int = 8082) : Closeable {
    /** type 1 photo, 0 video; time in epoch seconds. */
    class MediaFile(val path: String, val type: Int, val time: Long)

    companion object {
        const val UID = "AWV5-STANDIN-0000001"
        const val PASSWORD = "12345"

        /** Each setting: its label and its options, whose index is the value the camera keeps. */
        val SETTINGS = mapOf(
            "ml_record_resolution" to ("Resolution" to listOf("4K30", "2.7K30", "1080P60", "1080P30")),
            "ml_record_slowmotion" to ("Slow motion" to listOf("1080P120", "720P240")),
            "ml_record_length" to ("Loop length" to listOf("1min", "3min", "5min")),
            "ml_record_eis" to ("Stabilization" to listOf("Off", "On")),
            "ml_timelapse_resolution" to ("Time-lapse resolution" to listOf("4K", "1080P")),
            "ml_timelapse_interval" to ("Time-lapse interval" to listOf("1s", "5s", "10s")),
            "ml_photo_resolution" to ("Image size" to listOf("20M", "12M", "8M")),
            "ml_photo_datestamp" to ("Date stamp" to listOf("Off", "Date", "Date and time")),
            "ml_photo_interval" to ("Auto photo interval" to listOf("3s", "10s", "30s")),
            "ml_photo_freq" to ("Burst" to listOf("3/s", "5/s", "10/s")),
            "ml_photo_countdown" to ("Self-timer" to listOf("3s", "5s", "10s")),
            "ml_camera_iso" to ("ISO" to listOf("Auto", "100", "200", "400", "800", "1600", "3200", "6400")),
            "ml_camera_exposure" to ("Exposure" to listOf("-3", "-2", "-1", "0", "+1", "+2", "+3")),
            "ml_camera_whitebalance" to ("White balance" to listOf("Auto", "Daylight", "Cloudy", "Fluorescent", "Tungsten")),
            "ml_camera_lightsourcefrequency" to ("Light frequency" to listOf("50Hz", "60Hz")),
            "ml_device_beep" to ("Beep" to listOf("Off", "On")),
            "ml_device_time_config" to ("Date and time" to emptyList()),
            "ml_device_format" to ("Format" to emptyList()),
            "ml_device_resetfactory" to ("Factory reset" to emptyList())
        )
        private val OPTICS = listOf("ml_camera_iso", "ml_camera_exposure", "ml_camera_whitebalance")

        /** The settings of each mode (8: system) in order, by the key list names of setting_keys.xml. */
        val MODES = linkedMapOf(
            0 to ("record_normal_setting_keys" to listOf("ml_record_resolution", "ml_record_eis") + OPTICS),
            1 to ("record_slow_setting_keys" to listOf("ml_record_slowmotion") + OPTICS),
            2 to ("record_loop_setting_keys" to listOf("ml_record_resolution", "ml_record_length") + OPTICS),
            3 to ("record_timelapse_setting_keys" to listOf("ml_timelapse_resolution", "ml_timelapse_interval") + OPTICS),
            4 to ("photo_normal_setting_keys" to listOf("ml_photo_resolution", "ml_photo_datestamp") + OPTICS),
            5 to ("photo_auto_setting_keys" to listOf("ml_photo_resolution", "ml_photo_interval") + OPTICS),
            6 to ("photo_burst_setting_keys" to listOf("ml_photo_resolution", "ml_photo_freq") + OPTICS),
            7 to ("photo_time_setting_keys" to listOf("ml_photo_resolution", "ml_photo_countdown") + OPTICS),
            8 to ("system_setting_keys" to listOf("ml_camera_lightsourcefrequency", "ml_device_beep", "ml_device_time_config", "ml_device_format", "ml_device_resetfactory"))
        )
        private val MODE_NAMES = listOf("mode_normal_rec" to "Video", "mode_slowly_rec" to "Slow motion", "mode_loop_rec" to "Loop video",
            "mode_timelapse_rec" to "Time-lapse", "mode_normal_pic" to "Photo", "mode_auto_pic" to "Auto photo",
            "mode_continue_pic" to "Burst", "mode_timing_pic" to "Timer photo")
        private const val LANG = "/usr/share/minigui/res/lang/"
    }

    @Volatile var sdcard = true
    @Volatile var mode = 0
    @Volatile var working = false
    @Volatile var streaming = false
    /** False: the camera takes commands and answers none (to make requests time out). */
    @Volatile var answering = true
    /** The password of the last connect request. */
    @Volatile var password: String? = null
    /** year, month, day, hour, minute, second as last set. */
    @Volatile var clock: List<Int> = emptyList()
    /** Option index of each setting; a setting not in it is at 0. */
    val values = java.util.concurrent.ConcurrentHashMap<String, Int>()
    val files = CopyOnWriteArrayList(listOf(MediaFile("/mnt/extsd/video/20240501_101500.mp4", 0, 1714558500), MediaFile("/mnt/extsd/photo/20240501_102000.jpg", 1, 1714558800)))

    private val server = ServerSocket().apply { reuseAddress = true; bind(java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port)) }
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }
    private var recording: ScheduledFuture<*>? = null
    @Volatile private var ctrl: OutputStream? = null

    fun start() = apply {
        thread(isDaemon = true, name = "allwinner-camera") {
            while (!server.isClosed) {
                val s = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { s.use { serve(it) } }
            }
        }
    }

    override fun close() {
        server.close()
        timer.shutdownNow()
        runCatching { ctrl?.close() }
    }

    fun insertCard() { sdcard = true; push(0, 0) }
    fun removeCard() { sdcard = false; push(1, 0) }

    private fun serve(s: Socket) {
        val input = DataInputStream(s.getInputStream())
        val head = ByteArray(4).also { input.readFully(it) }
        if (String(head) == "RPIO") return control(input, s.getOutputStream())
        val reader = input.bufferedReader()
        val requestLine = String(head) + reader.readLine()
        while (!reader.readLine().isNullOrEmpty()) { /* the headers */ }
        http(requestLine, s.getOutputStream())
    }

    private fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
    private fun ByteBuffer.text(at: Int, size: Int) = String(array(), at, size).substringBefore('\u0000')

    private fun control(input: DataInputStream, out: OutputStream) {
        ctrl = out
        runCatching {
            while (true) {
                val h = le(8).apply { input.readFully(array()) }
                val data = ByteArray(h.getInt(4)).also { input.readFully(it) }
                if (answering) command(h.getInt(0), ByteBuffer.wrap(data.copyOf(maxOf(data.size, 8))).order(ByteOrder.LITTLE_ENDIAN))
            }
        }
        streaming = false
    }

    private fun send(type: Int, data: ByteArray) = synchronized(this) {
        runCatching { ctrl?.apply { write(le(8).putInt(type).putInt(data.size).array() + data); flush() } }
    }

    /** A command's reply {int command; short result; short reserved}: result 0, or -1 when refused. */
    private fun result(cmd: Int, ok: Boolean) = send(cmd + 1, le(8).putInt(cmd).putShort(if (ok) 0 else -1).array())
    private fun push(state: Int, value: Int) = send(1638, le(8).putInt(state).putInt(value).array())

    private fun command(type: Int, d: ByteBuffer) {
        when (type) {
            12321 -> send(12322, UID.toByteArray())
            12288 -> {
                password = d.text(20, 20)
                send(if (d.text(0, 20) == UID && password == PASSWORD) 12289 else 12290, le(8).array())
            }
            1636 -> send(1637, le(12).putInt(if (working) 1 else 0).putInt(if (sdcard) 0 else 1).putInt(mode).array())
            1617 -> {
                val keys = MODES[d.getInt(0)]?.second.orEmpty()
                val b = le(8 + keys.size * 8).putInt(d.getInt(0)).putInt(keys.size)
                keys.forEachIndexed { i, k -> b.putInt(values[k] ?: 0).putInt(i) }
                send(1618, b.array())
            }
            1613 -> (d.getInt(0) in 0..7 && !working).also { if (it) mode = d.getInt(0) }.let { result(type, it) }
            1615 -> {
                val key = d.text(8, 68)
                val ok = MODES[d.getInt(0)]?.second.orEmpty().contains(key) && d.getInt(4) in SETTINGS.getValue(key).second.indices
                if (ok) values[key] = d.getInt(4)
                result(type, ok)
            }
            1605 -> result(type, sdcard.also { if (it) files.clear() })
            1808 -> { values.clear(); mode = 0; result(type, true) }
            1632 -> capture(d.getInt(0) == 0).let { result(type, it) }
            1634 -> record(d.getInt(0) == 0).let { result(type, it) }
            1828 -> result(type, files.removeIf { it.path == d.text(0, 256) })
            1599 -> { clock = List(6) { d.getInt(it * 4) }; result(type, true) }
            1841 -> result(type, files.any { it.path == d.text(0, 256) })
            // Starting live video answers with a single empty frame and then nothing more, where a
            // camera streaming live keeps sending frames until it is told to stop.
            RPToolUtil.VIDEO_START -> { streaming = true; send(RPToolUtil.VIDEO_FRAME, ByteArray(0)) }
            RPToolUtil.VIDEO_STOP -> streaming = false
            else -> result(type, false)
        }
    }

    private fun option(key: String) = SETTINGS.getValue(key).second[values[key] ?: 0]
    private fun newFile(type: Int) = (System.currentTimeMillis() / 1000).let { t ->
        files += MediaFile(if (type == 1) "/mnt/extsd/photo/$t-${files.size}.jpg" else "/mnt/extsd/video/$t.mp4", type, t)
    }

    /** Start: mode 5 shoots until stopped, 7 counts down first, 6 shoots a burst; stop ends mode 5. */
    private fun capture(start: Boolean): Boolean {
        if (!sdcard || mode !in 4..7) return false
        if (!start) { if (working) push(4, 0); working = false; return true }
        when (mode) {
            // Auto photo here only marks the camera working and reports the interval, and no photo
            // is added to the files while it runs, where a camera in this mode takes one photo
            // each interval until stopped.
            5 -> { working = true; push(8, option("ml_photo_interval").filter { it.isDigit() }.toInt()) }
            // The whole burst is added at once, all stamped with the same second, where the option
            // names a rate in photos per second, so a real burst of that many is spread over time.
            6 -> repeat(option("ml_photo_freq").substringBefore('/').toInt()) { newFile(1) }
            // The countdown is reported and the photo is added straight away, where a self-timer
            // takes the photo only once the countdown has run out.
            7 -> { push(8, option("ml_photo_countdown").filter { it.isDigit() }.toInt()); newFile(1) }
            else -> newFile(1)
        }
        return true
    }

    /** Start pushes record start (5), then the seconds recorded (6) each second; stop saves the video. */
    private fun record(start: Boolean): Boolean {
        if (start == working || !sdcard || mode !in 0..3) return false
        working = start
        if (start) {
            push(5, 0)
            var seconds = 0
            recording = timer.scheduleAtFixedRate({ push(6, ++seconds) }, 1, 1, TimeUnit.SECONDS)
        } else {
            recording?.cancel(false)
            newFile(0)
        }
        return true
    }

    private fun http(requestLine: String, out: OutputStream) {
        val path = requestLine.split(' ').getOrElse(1) { "" }.substringBefore('?')
        val file = files.firstOrNull { it.path == path || it.path.substringBeforeLast('.') + ".thm" == path }
        val (type, body) = when {
            path == "/tmp/data/.data/sqlite/sunxi.db" -> "application/octet-stream" to mediaDatabase()
            path == LANG + "setting_keys.xml" -> "text/xml" to xml(MODES.values.joinToString("") { (name, keys) -> array(name, keys) })
            path == LANG + "zh-EN.xml" || path == LANG + "zh-CN.xml" -> "text/xml" to xml(
                (MODE_NAMES + SETTINGS.map { it.key to it.value.first }).joinToString("") { "<string name=\"${it.first}\">${it.second}</string>" } +
                    SETTINGS.filter { it.value.second.isNotEmpty() }.map { array(it.key, it.value.second) }.joinToString(""))
            // The body of a media file here is just the text "media" followed by its path, not the
            // photo or video a camera would serve.
            file != null && path == file.path -> "application/octet-stream" to "media $path".toByteArray()
            // A thumbnail here is a plain grey or white picture chosen by file type, not a small
            // image of that file's content.
            file != null -> "image/jpeg" to thumbnail(file.type)
            else -> null to ByteArray(0)
        }
        out.write(("HTTP/1.1 ${if (type == null) "404 Not Found" else "200 OK"}\r\nContent-Type: ${type ?: "text/plain"}\r\n" +
            "Content-Length: ${body.size}\r\nConnection: close\r\n\r\n").toByteArray() + body)
        out.flush()
    }

    /** A file's .thm: a small JPEG, grey for a video and white for a photo. */
    private fun thumbnail(type: Int) = CameraServer.picture(if (type == 0) Color.GRAY else Color.WHITE)

    private fun array(name: String, items: List<String>) = "<string-array name=\"$name\">" + items.joinToString("") { "<item>$it</item>" } + "</string-array>"
    private fun xml(body: String) = "<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>$body</resources>".toByteArray()

    private fun mediaDatabase(): ByteArray {
        val f = File.createTempFile("sunxi", ".db")
        f.delete()
        SQLiteDatabase.openOrCreateDatabase(f, null).use { db ->
            db.execSQL("create table MediaFile100 (file text, type integer, time integer)")
            files.forEach { db.execSQL("insert into MediaFile100 (file, type, time) values (?, ?, ?)", arrayOf(it.path, it.type, it.time)) }
        }
        return f.readBytes().also { f.delete() }
    }
}
