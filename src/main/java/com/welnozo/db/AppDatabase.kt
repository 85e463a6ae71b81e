/*
 * Room database at schema version 1, storing GameDbFileBean rows and handing out their DAO.
 */
package com.welnozo.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [GameDbFileBean::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getGameFileDao(): GameFileDao
}
