/*
 * Holds the app's database, which must be assigned before the first DAO request; that DAO is then
 * cached.
 */
package com.welnozo.db

object DBManager {
    lateinit var database: AppDatabase
        set

    @get:JvmName("lazyGameFileDao")
    private val gameFileDao by lazy {
        database.getGameFileDao()
    }

    fun getGameFileDao(): GameFileDao = gameFileDao
}
