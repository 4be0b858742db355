/*
 * Deletes a batch of media items from the app's folder under DCIM. On Android 10 and above it
 * finds each item through a MediaStore lookup and deletes it by URI; on older versions it deletes
 * the file directly. Each item goes into a success list or a failure list, and the same two lists
 * are passed to a progress callback and then to a final callback on the main thread. Paths of
 * deleted items are handed to the media scanner, followed by a half-second pause before the final
 * callback. It must run in a coroutine, and exceptions are only printed, so callers learn results
 * solely through the callbacks.
 */
package com.solvafen.gallery.fileoperation

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.util.Log
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.downloader.deleteFileByUri
import com.obtafen.downloader.queryExternalDCIMDirFile
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object MediaStorageDelete {

    /**
     * Both callbacks receive the same live list instances on every call, so a reference kept from
     * a progress call keeps growing as later items are processed.
     */
    suspend fun deleteFile(context: Context,
                                           waitDeleteList:List<MediaInfo>,
                                           progress: (ok:List<MediaInfo>, fail: List<MediaInfo>) -> Unit,
                                           function: (ok:List<MediaInfo>, fail: List<MediaInfo>) -> Unit) {

        val deleteResultTrueList = ArrayList<MediaInfo>()
        val deleteResultFalseList = ArrayList<MediaInfo>()

        try {
            waitDeleteList.forEach {
                val appName = AppInfoUtil.getAppName(context)
                val name = it.name

                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {

                    // Searches DCIM for the app-name folder and file name; a null result means the
                    // item was not found.
                    val find = queryExternalDCIMDirFile(context, appName, name)
                    if (find!=null) {
                        val deleteRows = deleteFileByUri(context, find.uri)
                        Log.i("Delete", "deleteRows == $deleteRows")

                        // Zero rows deleted marks the item as failed.
                        if (deleteRows > 0) {
                            deleteResultTrueList.add(it)
                        } else {
                            deleteResultFalseList.add(it)
                        }
                    }else{
                        // A missing item goes into the failure list and the batch continues.
                        Log.w("Delete", "-----待删除的文件：${it} -------待删除的文件不存在鸭!------")
                        deleteResultFalseList.add(it)
                    }
                }else{

                    // Builds DCIM/<appName>/<name>; for example, app name "Cam" and item "a.mp4"
                    // give .../DCIM/Cam/a.mp4.
                    val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .absolutePath + "/" + appName + "/" + name

                    val file = File(path)
                    if (file.exists() && file.delete()){
                        deleteResultTrueList.add(it)
                    }else{
                        deleteResultFalseList.add(it)
                    }
                    // progress is only reported for MediaStore deletions
                    return@forEach
                }

                withContext(Dispatchers.Main){
                    progress.invoke(deleteResultTrueList, deleteResultFalseList)
                }
            }

            // Only successful items are rescanned. The scan uses each item's source path, not the
            // DCIM path built above.
            if (deleteResultTrueList.isNotEmpty()) {
                val listResult_old_true_source = ArrayList<String>()
                deleteResultTrueList.forEach {
                    listResult_old_true_source.add(it.source)
                }

                MediaScannerConnection.scanFile(context,listResult_old_true_source.toTypedArray(),
                    null,null)
                // wait a short time before updating the state of the album
                delay(500)
            }

            withContext(Dispatchers.Main){
                function.invoke(deleteResultTrueList, deleteResultFalseList)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            withContext(Dispatchers.Main){
                function.invoke(deleteResultTrueList, deleteResultFalseList)
            }
        }
    }

}
