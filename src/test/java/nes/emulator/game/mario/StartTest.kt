/*
 * Robolectric tests of where the splash screen leads, chosen by AppGlobals.flashScanEnabled and
 * AdHolder.appOpenAdManager, which the tests set first. With the flash scan on, the splash starts
 * FlashScanRomsActivity, which opens home after two seconds of looper time. With it off, the
 * splash either waits a second for home or, with a loaded app-open ad, starts home at once and
 * finishes.
 */
package nes.emulator.game.mario

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import app.common.AdHolder
import app.common.AppGlobals
import com.google.android.material.tabs.TabLayout
import com.welnozo.activity.FlashScanRomsActivity
import com.welnozo.activity.HomeActivity
import java.time.Duration
import nes.emulator.game.maria.R
import nes.emulator.game.mario.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Advances the main looper's fake clock by that many seconds, running every task that comes
     * due.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun firstLaunchRunsTheFlashScanThenOpensHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Read without idling, so the flash screen must be started during setup itself.
        val flashIntent = shadowOf(splash).nextStartedActivity
        assertEquals(FlashScanRomsActivity::class.java.name, flashIntent.component!!.className)

        val flash = Robolectric.buildActivity(FlashScanRomsActivity::class.java, flashIntent).setup().get()
        // it steps over the catalogue
        assertEquals("Scanning: super mario bros 198…", flash.findViewById<TextView>(R.id.tv_status).text.toString())
        // Right after setup the scan shows the first catalogue entry; two seconds later it reports
        // all 16.
        assertEquals("Found: 1", flash.findViewById<TextView>(R.id.tv_count).text.toString())
        idle(2)
        assertEquals("FINISHED", flash.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("Found: 16", flash.findViewById<TextView>(R.id.tv_count).text.toString())
        assertEquals(HomeActivity::class.java.name, shadowOf(flash).nextStartedActivity.component!!.className)
        // Cleared, so a later launch is expected to skip the flash scan.
        assertFalse(AppGlobals.flashScanEnabled)
    }

    @Test
    fun laterLaunchGoesThroughTheSplashToHomeOnTheSuperTab() {
        AppGlobals.flashScanEnabled = false
        // No app-open ad: the splash shows for a second.
        AdHolder.appOpenAdManager = null
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing is started yet; the home intent only appears after a second of fake time.
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(1)
        val homeIntent = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, homeIntent.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, homeIntent).setup().get()
        idle(1)
        assertEquals(1, home.findViewById<FrameLayout>(R.id.adview_container).childCount)
        // a refreshed banner reports loaded again while it is already in its container
        home.bannerAdView!!.loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
        assertEquals(1, home.findViewById<FrameLayout>(R.id.adview_container).childCount)
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Strategy", "Super", "Cracked"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, tabs.selectedTabPosition)
    }

    @Test
    fun laterLaunchGoesStraightHomeWhenAnAppOpenAdIsLoaded() {
        AppGlobals.flashScanEnabled = false
        // This test needs a manager that already holds an ad; a null manager fails at the !!.
        assertTrue(AdHolder.appOpenAdManager!!.isAdAvailable())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
