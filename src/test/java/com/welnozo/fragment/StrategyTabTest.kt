/*
 * Supplies a two-entry gameStrategyList through remote config. It checks that StrategyListFragment
 * pairs each entry with the bundled ROM whose file name matches, leaving romConfig null when none
 * does. It also checks that clicking an entry opens StrategyWebActivity on that entry's page URI
 * with its title.
 */
package com.welnozo.fragment

import com.welnozo.activity.HomeActivity
import com.welnozo.activity.StrategyWebActivity
import com.welnozo.state.RomListPageState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.idleUntil
import support.nextStarted
import support.remoteDefaults

@RunWith(RobolectricTestRunner::class)
class StrategyTabTest {
    @Test
    fun strategyEntriesArePairedWithTheirRomsAndOpenTheirPages() {
        remoteDefaults(
            "enableStrategyPage" to true,
            "gameStrategyList" to """{"rootpath":"https://guide.supermaria.example/page",
                "data":[{"title":"World 1-1","filename":"super_mario_bros_1985.nes"},{"title":"Other","filename":"none.nes"}]}""",
        )
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // With enableStrategyPage set to true, page 0 holds the strategy tab.
        home.viewPager.currentItem = 0
        var fragment: StrategyListFragment? = null
        idleUntil {
            fragment = home.supportFragmentManager.fragments.filterIsInstance<StrategyListFragment>().firstOrNull()
            fragment?.listView?.findViewHolderForAdapterPosition(0) != null
        }
        val strategies = fragment!!.provideAdapter().items.filterIsInstance<RomListPageState.StrategyData>()
        assertEquals(listOf("World 1-1", "Other"), strategies.map { it.title() })
        // The known file name resolves to its bundled ROM config, while none.nes matches nothing.
        assertEquals("super mario bros 1985", strategies[0].romConfig!!.name)
        assertNull(strategies[1].romConfig)

        fragment!!.listView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = nextStarted(home)
        assertEquals(StrategyWebActivity::class.java.name, intent.component!!.className)
        // The entry's own webPageUri and title are passed on unchanged in the intent.
        assertEquals(strategies[0].webPageUri, intent.data)
        assertEquals("World 1-1", intent.getStringExtra("TITLE"))
    }
}
