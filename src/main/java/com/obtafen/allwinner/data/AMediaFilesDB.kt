/*
 * Reads media file records page by page from a read-only SQLite database, newest first. open must
 * be called before getMediaFiles or close, since the database handle is set only there; open also
 * sets the page size used for the offset.
 */
package com.obtafen.allwinner.data

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.obtafen.chipCorefactory.model.MediaInfo

class AMediaFilesDB {
    private lateinit var db: SQLiteDatabase
    private var pageSize = 20
    fun open(path: String, pageSize: Int) {
        Log.e("allw--", "AMediaFilesDB----open()--path" + path)
        this.pageSize = pageSize
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)
    }

    fun close() {
        db.close()
    }

    /**
     * Pages start at 0. Page 2 with pageSize 20 gives offset 40, so rows 41 to 60 are returned. If
     * the query fails, the error is logged and the rows read so far are returned.
     */
    fun getMediaFiles(page: Int): MutableList<MediaInfo> {
        Log.e("allw--", "AMediaFilesDB----getMediaFiles()--page" + page)
        val from = page * pageSize
        val sql = "select * from MediaFile100 order by time desc limit $from,$pageSize"
        var cursor: Cursor? = null
        val result: MutableList<MediaInfo> = ArrayList()
        try {
            cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                val mediaInfo = MediaInfo()
                var file_path: String?

                file_path = cursor.getString(cursor.getColumnIndex("file"))
                // A null file column becomes an empty path instead of null.
                if (file_path == null) file_path = ""
                mediaInfo.path = file_path
                val type = cursor.getInt(cursor.getColumnIndex("type"))
                mediaInfo.create_date = cursor.getLong(cursor.getColumnIndex("time"))
                // Type 1 stays 1 and every other type becomes 2.
                mediaInfo.type = if (type == 1) 1 else 2
                result.add(mediaInfo)
            }
        } catch (ee: Exception) {
            Log.e("getMediaFiles", "getMediaFiles--Exception---$ee")
        } finally {
            // The cursor is closed whether the loop ends normally or with an error.
            cursor?.close()
        }
        Log.e("allw--", "AMediaFilesDB----getMediaFiles()--result" + result)
        return result
    }
}
