package app.update

import android.app.Activity

/**
 * Starts the update to an available version; true when the update flow started.
 */
interface AppUpdater {
    fun startUpdate(activity: Activity, appUpdateType: Int): Boolean
}
