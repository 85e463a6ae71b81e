/*
 * Gives the strategy tab malformed JSON and checks that StrategyListViewModel stays in Loading
 * with no items, rather than publishing a list.
 */
package com.welnozo.fragment

import com.welnozo.activity.HomeActivity
import com.welnozo.model.StrategyListViewModel
import core.romlist.state.Loading
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import support.idleUntil
import support.remoteDefaults

@RunWith(RobolectricTestRunner::class)
class StrategyTabWithoutListTest {
    @Test
    fun invalidStrategyJsonLeavesTheListAsItWas() {
        remoteDefaults("enableStrategyPage" to true, "gameStrategyList" to "{not json")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.viewPager.currentItem = 0
        var fragment: StrategyListFragment? = null
        idleUntil {
            fragment = home.supportFragmentManager.fragments.filterIsInstance<StrategyListFragment>().firstOrNull()
            // Only the view is awaited here, because with an empty list no row is ever bound.
            fragment?.view != null
        }
        val viewModel = fragment!!.provideViewModel() as StrategyListViewModel
        // The loadRoms2 log line shows the load has run; checking the state before it appears
        // could pass without testing anything.
        idleUntil { ShadowLog.getLogsForTag("StrategyListViewModel").any { it.msg.startsWith("loadRoms2") } }
        assertEquals(Loading, viewModel.state.value.loadState)
        assertTrue(viewModel.state.value.items.isEmpty())
    }
}
