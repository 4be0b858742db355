package com.obtafen.usermodule.util

import android.content.Context
import java.io.File

/** Files of the picture screens: new files in the app's picture folder, and a file's MD5. */
class FileUtils(private val context: Context) {
    /** A new empty file of that name under the app's pictures folder, or null when it cannot be made. */
    fun createFile(name: String): File? {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "Pictures")
        if (!dir.exists() && !dir.mkdirs()) return null
        return File(dir, name).takeIf { it.exists() || it.createNewFile() }
    }

    companion object {
        @JvmStatic
        fun getFileMD5Str(file: File): String = com.obtafen.platformapi.tools.FileUtils.getFileMD5Str(file)
    }
}
