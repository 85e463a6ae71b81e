/*
 * A Room row of table game_file, one per ROM file and keyed by MD5. It also serves as a
 * FileScanner.ScanItem whose key is that MD5.
 */
package com.welnozo.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.lib.file.FileScanner
import java.io.File

/**
 * A ROM file found on storage, keyed by its MD5.
 */
@Entity(tableName = "game_file")
data class GameDbFileBean(
    @PrimaryKey val md5: String,
    val path: String,
    val name: String,
    val type: Int,
    val flags: Int,
    val playCount: Int,
    val time: Long,
) : FileScanner.ScanItem {
    /**
     * Neither a column nor serialized, so it is null on every row Room reads back.
     */
    @Ignore
    @Transient
    var file: File? = null

    override val key: String get() = md5
}
