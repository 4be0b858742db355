package com.obtafen.customerservice.utils

import android.provider.MediaStore
import com.obtafen.customerservice.databean.FolderBean
import com.obtafen.frame.ContextHolder
import java.io.File

/** The phone's photos and videos as MediaStore lists them, newest first, and the folders holding them. */
object MediaUtils {
    @JvmStatic
    fun getMediaPaths(): List<String> {
        val files = MediaStore.Files.FileColumns.MEDIA_TYPE
        val cursor = ContextHolder.context.contentResolver.query(
            MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.MediaColumns.DATA),
            "$files = ? OR $files = ?",
            arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()),
            MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
        ) ?: return emptyList()
        return cursor.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.filter { File(it).isFile }.toList() }
    }

    /** One bean per folder, in the order of each folder's newest file. */
    @JvmStatic
    fun getFolderBeans(): List<FolderBean> =
        getMediaPaths().groupBy { File(it).parent ?: "" }.map { (dir, paths) -> FolderBean(dir, paths.size, paths[0]) }
}
