/*
 * Opens one shared Room database of MessageEntity rows and gives access to them through
 * ChatRecordDao. Callers use getDatabase, which builds the database on the first call and returns
 * the same instance afterwards.
 */
package com.obtafen.customerservice.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

@androidx.room.Database(entities = [MessageEntity::class], version = 1,exportSchema = false)
abstract class RecordDatabase :RoomDatabase() {

    abstract fun chatRecordDao():ChatRecordDao

    companion object{
        @Volatile
        private var INSTANCE: RecordDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context):RecordDatabase{
            // Once INSTANCE is set, later calls return it without taking the lock. The application
            // context is passed so no activity is kept alive.
            return INSTANCE?: synchronized(this) {
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    RecordDatabase::class.java,
                    "record_database"
                ).build()
                INSTANCE = instance
                // 返回数据库引用用于后续使用
                instance
            }
        }
    }

}
