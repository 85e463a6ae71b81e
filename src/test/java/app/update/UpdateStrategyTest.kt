/*
 * Covers AppUpdateStrategy's decisions on their own: which subclass the remote config selects, and
 * how shouldCheck and shouldGuide react to the shared static checkedNewVersionCode and to the
 * guide version and time saved in preferences. checkedNewVersionCode is static and outlives a
 * single test, so the @Before method resets it and sets the framework clock before each case.
 */
package app.update

import android.os.SystemClock
import app.common.AppGlobals
import com.lib.update.AppUpdateManager
import com.welnozo.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.remoteDefaults

@RunWith(RobolectricTestRunner::class)
class UpdateStrategyTest {
    @Before
    fun nothingKnown() {
        // Zero is the state the tests start from; a value left over from another test would change
        // every shouldGuide result.
        AppUpdateStrategy.checkedNewVersionCode = 0
        // the framework's clock (DateUtils) starts at the epoch under Robolectric: set it to the app's
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    @Test
    fun remoteConfigChoosesTheStrategy() {
        // The remote value 1 selects GuideOncePerDayStrategy, as the assertion below checks.
        remoteDefaults("appUpdateStrategy" to 1L)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertTrue(AppUpdateManager(home).strategy is AppUpdateStrategy.GuideOncePerDayStrategy)
    }

    @Test
    fun untilAVersionIsKnownEachStrategyButDisabledChecksAndNoneGuides() {
        val strategies = listOf(
            AppUpdateStrategy.VersionGuideStrategy(), AppUpdateStrategy.GuideOncePerDayStrategy(),
            AppUpdateStrategy.AlwaysShowStrategy(), AppUpdateStrategy.DisabledStrategy(),
        )
        // The lists follow the order above: only DisabledStrategy skips checking, and with no
        // version known only AlwaysShowStrategy still guides.
        assertEquals(listOf(true, true, true, false), strategies.map { it.shouldCheck() })
        assertEquals(listOf(false, false, true, false), strategies.map { it.shouldGuide() })
    }

    @Test
    fun oncePerDayGuidesOnlyWhenNotGuidedToday() {
        AppUpdateStrategy.checkedNewVersionCode = 43
        val strategy = AppUpdateStrategy.GuideOncePerDayStrategy()
        assertTrue(strategy.shouldCheck() && strategy.shouldGuide())
        AppGlobals.prefs().edit().putLong("time_guide_update_app", System.currentTimeMillis()).apply()
        // A guide time of now turns both checking and guiding off for the rest of the day.
        assertFalse(strategy.shouldCheck() || strategy.shouldGuide())
        // A time two days back (2 × 86,400,000 ms) falls on another day, so guiding comes back.
        AppGlobals.prefs().edit().putLong("time_guide_update_app", System.currentTimeMillis() - 2 * 86_400_000L).apply()
        assertTrue(strategy.shouldGuide())
    }

    @Test
    fun versionGuideGuidesEachNewVersionOnce() {
        AppUpdateStrategy.checkedNewVersionCode = 43
        val strategy = AppUpdateStrategy.VersionGuideStrategy()
        assertTrue(strategy.shouldGuide())
        // Saving 43 as the guided version stops the guide for that same version.
        AppGlobals.prefs().edit().putInt("version_guide_update_app", 43).apply()
        assertFalse(strategy.shouldGuide())
        // A newer known version, 44, differs from the saved 43, so it is checked and guided again.
        AppUpdateStrategy.checkedNewVersionCode = 44
        assertTrue(strategy.shouldCheck() && strategy.shouldGuide())
    }
}
