/*
 * Starts downloading camera files: the files go to the download list screen, which hands them to
 * the chip. Without the storage permission it first explains why it is needed and asks for it.
 */
package com.solvafen.gallery.engine

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.frame.hasRWPermission
import com.solvafen.gallery.dialog.RWCheck
import com.solvafen.gallery.download.CompatDownloadListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DownloadEngine {
    suspend fun startDownloadFile(context: Context, fragmentManager: FragmentManager, files: ArrayList<MediaInfo>) =
        withContext(Dispatchers.Main) {
            if (hasRWPermission(context)) {
                CompatDownloadListActivity.openDownloadDialogActivity(context, files)
                return@withContext
            }
            RWCheck.showRemindAgreeRWPermForDownloadFile(context, fragmentManager) { agree ->
                if (agree && context is Activity) ActivityCompat.requestPermissions(
                    context, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0
                )
            }
        }
}
