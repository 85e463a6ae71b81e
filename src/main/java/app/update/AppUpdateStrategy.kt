/*
 * Decides whether to check for an app update and whether to guide the user to one. All variants
 * share the static checkedNewVersionCode. By default, a check is due while no code above zero is
 * recorded, and after that shouldGuide decides. The variants never check, always guide, guide once
 * per day by a stored time, or guide once per new version by a stored version number.
 */
package app.update

import android.text.format.DateUtils

import app.common.AppGlobals
import app.log.AppLog

abstract class AppUpdateStrategy {

    companion object {
        /**
         * Shared by every strategy; zero or below is treated as no known newer version.
         */
        @JvmField
        var checkedNewVersionCode = 0
    }

    open fun shouldCheck(): Boolean {
        if (checkedNewVersionCode <= 0) {
            AppLog.d("BaseAppUpdateStrategy", "shouldCheck1 checkedNewVersionCode=$checkedNewVersionCode")
            return true
        }
        return shouldGuide()
    }

    abstract fun shouldGuide(): Boolean

    class DisabledStrategy : AppUpdateStrategy() {
        override fun shouldCheck(): Boolean = false
        override fun shouldGuide(): Boolean = false
    }

    class AlwaysShowStrategy : AppUpdateStrategy() {
        override fun shouldGuide(): Boolean {
            return true
        }
    }

    class GuideOncePerDayStrategy : AppUpdateStrategy() {

        /**
         * Ignores checkedNewVersionCode, so it checks whenever nothing was guided today.
         */
        override fun shouldCheck(): Boolean {
            return !isGuidedToday()
        }

        override fun shouldGuide(): Boolean {
            if (checkedNewVersionCode <= 0) {
                AppLog.d(toString(), "shouldGuide1 checkedNewVersionCode=$checkedNewVersionCode")
                return false
            }
            return !isGuidedToday()
        }

        fun isGuidedToday(): Boolean {
            val preferences = AppGlobals.prefs()
            val lastTime = preferences.getLong("time_guide_update_app", 0)
            AppLog.d(toString(), "isTodayHasGuide lastTime=$lastTime")
            // A missing key reads 0, the epoch, which is never today, so an install that was never
            // guided counts as not guided.
            return DateUtils.isToday(lastTime)
        }
    }

    class VersionGuideStrategy : AppUpdateStrategy() {
        override fun shouldGuide(): Boolean {
            if (checkedNewVersionCode <= 0) {
                AppLog.d(toString(), "shouldGuide1 checkedNewVersionCode=$checkedNewVersionCode")
                return false
            }
            val preferences = AppGlobals.prefs()
            val lastVersion = preferences.getInt("version_guide_update_app", 0)
            AppLog.d(toString(), "shouldGuide2 lastVersion=$lastVersion")
            // With a checked code of 42 and a stored value of 41 this is true; once 42 is stored
            // it is false, and a missing key reads 0.
            return checkedNewVersionCode != lastVersion
        }
    }

    override fun toString(): String {
        return javaClass.simpleName
    }
}
