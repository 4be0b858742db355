/*
 * The phone side of downloads: the album folder DCIM/<app name> where finished files are copied,
 * lookups and deletion in it, and the downloader's log.
 */
package com.obtafen.downloader

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.obtafen.downloader.excute.DownloaderExecutor
import java.io.File

object Logger {
    fun print(message: String) {
        Log.d("Downloader", message)
    }
}

/** A file in the album folder; length in bytes, date in epoch seconds, videoDuration in ms. */
class DCIMMediaFile(
    val path: String?, val uri: Uri, val name: String, val length: Long, val date: Long,
    val isVideo: Boolean, val videoDuration: Long
) {
    val size: Long get() = length
    override fun toString() = "DCIMMediaFile($path, $length)"
}

fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

private fun dcimDir(appName: String) =
    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appName)

private val videoSuffixes = listOf("mp4", "mov", "lrv", "3gp", "mkv", "avi")

private fun File.toMediaFile(): DCIMMediaFile {
    val video = extension.lowercase() in videoSuffixes
    val duration = if (!video) 0L else try {
        MediaMetadataRetriever().run {
            try {
                setDataSource(path)
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } finally {
                release()
            }
        }
    } catch (e: Exception) {
        0L
    }
    return DCIMMediaFile(path, Uri.fromFile(this), name, length(), lastModified() / 1000, video, duration)
}

/** Copies a finished download into the album folder and lets the media store index it. */
fun copyFileToDCIMDir(file: File, fileName: String) {
    val context = DownloaderExecutor.appContext
    val target = File(dcimDir(getAppName(context)).apply { mkdirs() }, fileName)
    file.copyTo(target, overwrite = true)
    MediaScannerConnection.scanFile(context, arrayOf(target.path), null, null)
}

fun queryExternalDCIMDirFile(context: Context, appName: String, fileName: String): DCIMMediaFile? =
    File(dcimDir(appName), fileName).takeIf { it.isFile }?.toMediaFile()

/** The album folder's files, newest first; null when the folder does not exist. */
fun loadExternalDCIMPathMediaFiles(context: Context, appName: String): List<DCIMMediaFile>? =
    dcimDir(appName).listFiles()?.filter { it.isFile }?.sortedByDescending { it.lastModified() }?.map { it.toMediaFile() }

/** Deletes a file of the album folder; gives the number of files deleted. */
fun deleteFileByUri(context: Context, uri: Uri): Int =
    if (uri.scheme == "file") (if (File(uri.path ?: "").delete()) 1 else 0)
    else context.contentResolver.delete(uri, null, null)
