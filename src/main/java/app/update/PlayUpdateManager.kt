package app.update

import android.content.Context

import com.google.android.play.core.appupdate.AppUpdateManager as b
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

class PlayUpdateManager(appContext: Context) {

    val appUpdateManager: b = AppUpdateManagerFactory.create(appContext)
}
