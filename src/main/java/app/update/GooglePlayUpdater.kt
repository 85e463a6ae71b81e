package app.update

import android.app.Activity

import app.log.AppLog

import com.google.android.play.core.appupdate.AppUpdateInfo

class GooglePlayUpdater(
    private val manager: PlayUpdateManager,
    private val updateManager: AppUpdateInfo
) : AppUpdater {
    /**
     * requestCodeStartUpdate is passed through unchanged; the call's result is logged and returned
     * as is.
     */
    override fun startUpdate(activity: Activity, requestCodeStartUpdate: Int): Boolean {
        val result = manager.appUpdateManager.startUpdateFlowForResult(
            updateManager, requestCodeStartUpdate, activity, 1000
        )
        AppLog.e("UpdateFromGP", "update return=$result")
        return result
    }
}
