package app.update

import android.app.Activity

import app.log.AppLog

import com.google.android.play.core.appupdate.AppUpdateInfo

class GooglePlayUpdater(
    private val manager: PlayUpdateManager,
    private val appUpdateInfo: AppUpdateInfo
) : AppUpdater {
    /**
     * appUpdateType is passed through unchanged; the call's result is logged and returned
     * as is.
     */
    override fun startUpdate(activity: Activity, appUpdateType: Int): Boolean {
        val result = manager.appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo, appUpdateType, activity, 1000
        )
        AppLog.e("UpdateFromGP", "update return=$result")
        return result
    }
}
