package app.common

import android.content.SharedPreferences

/**
 * App-wide values that BaseApp sets up at start.
 */
object AppGlobals {
    /**
     * The app's default SharedPreferences; must be assigned before the first prefs call.
     */
    lateinit var preferences: SharedPreferences

    fun prefs(): SharedPreferences = preferences

    /**
     * True until the flash scan has run once; kept in the app's prefs.
     */
    var flashScanEnabled: Boolean
        get() = prefs().getBoolean("flash_scan_enabled", true)
        set(value) = prefs().edit().putBoolean("flash_scan_enabled", value).apply()
}
