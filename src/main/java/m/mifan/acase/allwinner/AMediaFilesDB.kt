/*
 * Reads media records from a read-only SQLite file one page at a time, newest first, and turns
 * each MediaFile100 row into a Media. open must run before getMediaFiles or close, because it sets
 * the lateinit db handle and the page size.
 */
package m.mifan.acase.allwinner

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import m.mifan.acase.core.Media

class AMediaFilesDB {

    private lateinit var db: SQLiteDatabase
    private var pageSize = 20

    fun open(path: String, pageSize: Int) {
        this.pageSize = pageSize
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)

    }


    fun close() {
        db.close()

    }


    fun getMediaFiles(page: Int): List<Media> {
        // Pages start at 0. With page 2 and pageSize 20, the query skips 40 rows and returns rows
        // 41–60.
        val sp = page * pageSize
        val sql = "select * from MediaFile100 order by time desc limit " + sp + "," + pageSize
        val result: MutableList<Media> = ArrayList()
        var cursor: Cursor? = null
        // Any exception ends the read and returns the rows collected so far. The finally block
        // still closes the cursor.
        try {
            cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                val media = Media()

                var column = cursor.getColumnIndex("file")
                // A null file column becomes an empty path.
                val path: String = cursor.getString(column) ?: ""
                media.path = path

                column = cursor.getColumnIndex("type")
                val type: Int = cursor.getInt(column)

                column = cursor.getColumnIndex("time")
                val time: Long = cursor.getLong(column)

                media.date = time
                // A stored type of 1 stays 1. Every other value becomes 2.
                media.type = (
                    if (type == 1) 1 else 2
                )
                result.add(media)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return result
    }
}
