/*
 * File helpers of the platform layer: an MD5 of a file's content, folder sizes for the cache
 * screen, and deleting a folder's content.
 */
package com.obtafen.platformapi.tools

import java.io.File
import java.security.MessageDigest
import java.util.Locale

object FileUtils {
    @JvmStatic
    fun getFileMD5Str(file: File): String {
        val md = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                md.update(buffer, 0, n)
            }
        }
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    /** Bytes in all files under dir (0 for null). */
    @JvmStatic
    fun getFolderSize(dir: File?): Long = dir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    /** 0B, 12.5KB, 3.2MB, 1.1GB. */
    @JvmStatic
    fun getFormatSize(size: Double): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "${value.toLong()}B" else String.format(Locale.US, "%.1f%s", value, units[unit])
    }

    /** Deletes everything inside dir, leaving dir itself. */
    @JvmStatic
    fun deleteDir(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
