/*
 * Room queries over game_file: read all rows, insert with replacement on an md5 clash, delete one
 * row, and test whether any row exists.
 */
package com.welnozo.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface GameFileDao {
    @Query("SELECT * FROM game_file")
    suspend fun queryAll(): List<GameDbFileBean>

    /**
     * A blocking version of queryAll. By default Room rejects such calls on the main thread.
     */
    @Query("SELECT * FROM game_file")
    fun getGameFiles(): List<GameDbFileBean>

    /**
     * REPLACE overwrites the row with the same md5. The returned row ids follow the input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(files: List<GameDbFileBean>): List<Long>

    @Delete
    suspend fun delete(file: GameDbFileBean)

    /**
     * Returns false for an empty table.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM game_file)")
    fun hasGameFiles(): Boolean
}
