/*
 * Deleting album files (the phone's through MediaStorageDelete, the camera's through the chip)
 * and sharing the phone's files through Android's share sheet.
 */
package com.solvafen.gallery.fileoperation

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Runs off the main thread; finish gets the deleted files on the main thread. */
suspend fun deleteMediaFiles(context: Context, files: List<MediaInfo>, local: Boolean, finish: (List<MediaInfo>) -> Unit) {
    if (local) {
        MediaStorageDelete.deleteFile(context, files, { _, _ -> }) { ok, _ -> finish(ok.toList()) }
        return
    }
    val done = mutableListOf<MediaInfo>()
    try {
        DeviceProxy.deleteCameraMediaFiles(files.toMutableList(), { _, _ -> }) { ok, _ -> done.addAll(ok) }
    } finally {
        withContext(Dispatchers.Main) { finish(done) }
    }
}

/** One file goes as ACTION_SEND, several as ACTION_SEND_MULTIPLE, both through the chooser. */
fun shareLocalFiles(context: Context, files: List<MediaInfo>) {
    val uris = ArrayList(files.map { FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(it.path)) })
    val intent = Intent(if (uris.size == 1) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE)
        .setType(if (files.all { it.type == 2 }) "video/*" else if (files.all { it.type == 1 }) "image/*" else "*/*")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    if (uris.size == 1) intent.putExtra(Intent.EXTRA_STREAM, uris[0]) else intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
    context.startActivity(Intent.createChooser(intent, null))
}
