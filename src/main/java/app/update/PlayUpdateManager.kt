/*
 * Creates one Play Core AppUpdateManager from the given context for update flows.
 */
package app.update

import android.content.Context

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

class PlayUpdateManager(appContext: Context) {

    val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(appContext)
}
