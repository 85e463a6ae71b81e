/*
 * Verifies that when the remote flag enableStrategyPage is false, Home builds its tab bar with
 * only the two tabs named below and selects the first one.
 */
package com.welnozo.activity

import com.google.android.material.tabs.TabLayout
import nes.emulator.game.maria.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.idleUntil
import support.remoteDefaults

@RunWith(RobolectricTestRunner::class)
class StrategyTabHiddenTest {
    @Test
    fun remoteConfigHidesTheStrategyTab() {
        remoteDefaults("enableStrategyPage" to false)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        // Tabs are added asynchronously, so the test waits until exactly two exist before reading
        // their names.
        idleUntil { tabs.tabCount == 2 }
        assertEquals(listOf("Super", "Cracked"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(0, tabs.selectedTabPosition)
    }
}
