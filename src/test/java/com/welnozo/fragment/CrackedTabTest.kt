/*
 * Tests the Cracked tab (HackRomListFragment on pager page 2) and its rewarded-ad gate. Clicking a
 * ROM row loads or reuses a RewardedAd through a RewardADWidget taken from
 * ADManager.rewardWidgets, and the emulator starts only after a rewarded outcome.
 * ADManager.rewardWidgets is shared static state, so @After clears it, and any test that needs a
 * special widget puts it there before clicking. RewardADWidget.cachedAd and its timestamp decide
 * between showing a stored ad and loading a new one. RewardAdLoadCallback decides whether a
 * just-loaded ad is shown or cached.
 */
package com.welnozo.fragment

import android.widget.TextView
import app.core.ads.ADManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.lib.ads.reward.RewardADWidget
import com.welnozo.activity.HomeActivity
import com.welnozo.state.RomListPageState
import app.ads.reward.listener.RewardAdLoadCallback
import nes.emulator.game.maria.R
import nes.emulator.game.mario.activity.MyNesEmulatorActivity
import nostalgia.framework.ui.gamegallery.GameDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.idleUntil
import support.loggedEvents
import support.nextStarted
import support.toastText

@RunWith(RobolectricTestRunner::class)
class CrackedTabTest {
    private lateinit var home: HomeActivity

    @After
    fun forgetWidgets() = ADManager.rewardWidgets.clear()

    private fun openCrackedTab(): HackRomListFragment {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The fragment is created lazily, so openCrackedTab waits until its first row is bound
        // before returning it.
        home.viewPager.currentItem = 2
        var fragment: HackRomListFragment? = null
        idleUntil {
            fragment = home.supportFragmentManager.fragments.filterIsInstance<HackRomListFragment>().firstOrNull()
            fragment?.listView?.findViewHolderForAdapterPosition(0) != null
        }
        return fragment!!
    }

    private fun loadedAd(): RewardedAd {
        var ad: RewardedAd? = null
        // The ad!! read right after load only works if onAdLoaded has already run before load
        // returns.
        RewardedAd.load(home, "unit", AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                ad = rewardedAd
            }
        })
        return ad!!
    }

    private fun clickFirst(fragment: HackRomListFragment) =
        fragment.listView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

    @Test
    fun aCrackedRomOpensAfterItsRewardedAd() {
        val fragment = openCrackedTab()
        val list = fragment.listView!!
        // one column on this screen: the ad follows the first three rows
        assertTrue(fragment.provideAdapter().items[3] is RomListPageState.AdItem)
        // Positions 0, 1, 2 and 4 skip the ad at 3, and each of these rows shows its own variant
        // tag.
        val variants = listOf(0, 1, 2, 4).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("Invincible Version", "Infinite Life", "Stealth Version", "Infinite Blood Version"),
            variants.map { it.findViewById<TextView>(R.id.tv_tag).text.toString() })

        clickFirst(fragment)
        val intent = nextStarted(home)
        assertEquals(MyNesEmulatorActivity::class.java.name, intent.component!!.className)
        assertEquals("super_mario_bros_1985_Invincible.nes", (intent.getSerializableExtra("game") as GameDescription).name)
        // The logged event must carry the REWARDED outcome, not just the event name.
        assertTrue(loggedEvents().any { it.startsWith("event REWARD_FOR_HACK_RESULT") && "REWARDED" in it })
        // The loading dialog must be gone once the flow has ended.
        assertNull(fragment.childFragmentManager.findFragmentByTag("default_loading_dlg_fragment"))
    }

    @Test
    fun aFailedLoadClosesTheDialogWithTheRewardErrorToast() {
        val fragment = openCrackedTab()
        // A widget with an empty ad unit id is registered under the list's unit, so the click's
        // load fails.
        ADManager.rewardWidgets[home.getString(R.string.ad_rom_list_rewarded)] = RewardADWidget("")
        clickFirst(fragment)
        idleUntil { toastText() != null }
        assertEquals("Reward error, please try again", toastText())
        assertTrue(loggedEvents().any { "LOAD_ERROR" in it })
        assertNull(fragment.childFragmentManager.findFragmentByTag("default_loading_dlg_fragment"))
        // A failed load must not start the emulator.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun aCachedAdIsShownWhenUnderAnHourOldElseAFreshOneLoads() {
        val fragment = openCrackedTab()
        val widget = RewardADWidget(home.getString(R.string.ad_rom_list_rewarded))
        ADManager.rewardWidgets[widget.adUnitId] = widget
        // Ten minutes old is under the one-hour limit, so the click shows this ad and clears
        // cachedAd.
        widget.cachedAd = RewardADWidget.CachedAd(loadedAd(), System.currentTimeMillis() - 10 * 60_000L)
        clickFirst(fragment)
        nextStarted(home)
        assertNull(widget.cachedAd)

        // Two hours (2 × 3,600,000 ms) is over the limit, so the click loads a new ad and leaves
        // this same entry in the cache, as assertSame checks.
        val old = RewardADWidget.CachedAd(loadedAd(), System.currentTimeMillis() - 2 * 3600_000L)
        widget.cachedAd = old
        clickFirst(fragment)
        nextStarted(home)
        assertSame(old, widget.cachedAd)
    }

    @Test
    fun aLoadedAdThatIsNoLongerWantedIsCached() {
        openCrackedTab()
        val widget = RewardADWidget("unit")
        val listener = object : RewardADWidget.Listener {
            // onBeginShow returning false means the listener no longer wants the ad, and the
            // throwing onCompleted proves the ad is never shown.
            override fun onCompleted(reason: RewardADWidget.CompletedReason) = throw AssertionError("shown")
            override fun onBeginShow() = false
        }
        val ad = loadedAd()
        // The callback therefore stores the loaded ad in the widget's cache instead of showing it.
        RewardAdLoadCallback(listener, widget, home).onAdLoaded(ad)
        assertSame(ad, widget.cachedAd!!.ad)

        val reasons = mutableListOf<RewardADWidget.CompletedReason>()
        val failing = object : RewardADWidget.Listener {
            override fun onCompleted(reason: RewardADWidget.CompletedReason) { reasons += reason }
            override fun onBeginShow() = true
        }
        // A load failure reports LOAD_ERROR exactly once to a listener that still wants to show.
        RewardAdLoadCallback(failing, widget, home).onAdFailedToLoad(LoadAdError(3, "no fill"))
        assertEquals(listOf(RewardADWidget.CompletedReason.LOAD_ERROR), reasons)
    }
}
