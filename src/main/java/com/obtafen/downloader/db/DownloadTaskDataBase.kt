/*
 * Room database of DownloadTask rows, reached through one lazily built process-wide instance whose
 * dao() gives access to the stored tasks.
 */
package com.obtafen.downloader.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(version = 1, entities = [com.obtafen.downloader.db.DownloadTask::class], exportSchema = false)
abstract class DownloadTaskDataBase : RoomDatabase() {

    companion object {
        const val TABLE_NAME_TASKS = "download_task_table"

        @Volatile
        private var instance: DownloadTaskDataBase? = null
        fun getInstance(context: Context): DownloadTaskDataBase {
            val applicationContext = context.applicationContext
            // Double-checked locking: the volatile field is read without the lock and again inside
            // it, so concurrent first callers build only one database.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(applicationContext, DownloadTaskDataBase::class.java, "download_tasks.db")
                    .allowMainThreadQueries()
                    .build().also { instance = it }
            }
        }
    }

    abstract fun dao(): com.obtafen.downloader.db.DownloadTaskDao

}
