/*
 * Decides whether to prompt for a flexible in-app update when an available version is reported.
 * The strategy is picked once from the remote-config value. versionListener records the new
 * version code and asks the strategy only while the activity is still alive. It then starts the
 * flexible update and, if the update starts, saves the time and the version to prefs.
 */
package com.lib.update

import android.app.Activity
import app.update.AppUpdateStrategy
import app.update.UpdateListener
import app.update.AppUpdater
import com.lib.firebase.config.BaseRemoteConfigHelper
import app.common.AppGlobals
import com.google.android.play.core.install.model.AppUpdateType
import app.log.AppLog
import java.lang.ref.SoftReference

class AppUpdateManager constructor(activity: Activity) {
    /**
     * Held softly so the manager does not keep the activity alive. The reference can be cleared,
     * which the listener checks before using it.
     */
    val activityRef = SoftReference(activity)

    /**
     * Unknown values, for example 7, fall back to the version-based strategy, the same as 0.
     */
    val strategy: AppUpdateStrategy by lazy {
        when (BaseRemoteConfigHelper.appUpdateStrategy) {
            0L -> AppUpdateStrategy.VersionGuideStrategy()
            1L -> AppUpdateStrategy.GuideOncePerDayStrategy()
            2L -> AppUpdateStrategy.AlwaysShowStrategy()
            3L -> AppUpdateStrategy.DisabledStrategy()
            else -> AppUpdateStrategy.VersionGuideStrategy()
        }
    }

    val versionListener = UpdateListener { newVersion: Int, widget: AppUpdater ->
        AppUpdateStrategy.checkedNewVersionCode = newVersion
        val currentActivity = activityRef.get()
        val shouldGuide: Boolean = if (currentActivity != null && !currentActivity.isDestroyed && !currentActivity.isFinishing) {
            strategy.shouldGuide()
        } else {
            AppLog.error(TAG, "shouldCheckAndGuide0.1 activity destroyed activity=$currentActivity")
            false
        }
        if (shouldGuide) {
            // Read again because the reference may have been cleared since the liveness check
            // above.
            val activity = activityRef.get()
            if (activity == null) {
                AppLog.error(TAG, "onGetAvailableVersion error activity recycled")
                return@UpdateListener
            }
            if (widget.startUpdate(activity, AppUpdateType.FLEXIBLE)) {
                val currentTimeMillis = System.currentTimeMillis()
                AppGlobals.prefs().edit().putLong("time_guide_update_app", currentTimeMillis).apply()
                AppGlobals.prefs().edit().putInt("version_guide_update_app", newVersion).apply()
            }
        }
        AppLog.debug(TAG, "onGetAvailableVersion shouldGuide=$shouldGuide newVersion=$newVersion")
    }

    companion object {
        private const val TAG = "AppUpdateManager"
    }
}
