/*
 * Measures and deletes the app's internal and external cache directories through FileUtils.
 */
package com.torbedex.crosstour.configure

import android.content.Context
import android.os.Environment

import com.obtafen.platformapi.tools.FileUtils

object DataCleanManager {

    /**
     * The external cache counts only when external storage reports MEDIA_MOUNTED; getFormatSize
     * then turns the total into display text.
     */
    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String {
        var cacheSize = FileUtils.getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += FileUtils.getFolderSize(context.externalCacheDir)
        }
        return FileUtils.getFormatSize(cacheSize.toDouble())
    }

    fun clearAllCache(context: Context) {
        FileUtils.deleteDir(context.cacheDir)
        // Uses the same mounted check as the size calculation, so both methods treat the same
        // directories as cache.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            FileUtils.deleteDir(context.externalCacheDir)
        }
    }
}
