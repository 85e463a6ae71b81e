/*
 * Seeds the game-file database with three ROM files written to the app's files dir. It then checks
 * that Home adds a fourth tab, Other, that lists them by name and opens each one from its stored
 * path. The order of steps matters: the rows are inserted before Home starts so the tab sees them,
 * and a file is deleted only after the list is shown, to reach the failure path.
 */
package com.welnozo.fragment

import com.google.android.material.tabs.TabLayout
import com.welnozo.activity.HomeActivity
import com.welnozo.db.DBManager
import com.welnozo.db.GameDbFileBean
import java.io.File
import kotlinx.coroutines.runBlocking
import nes.emulator.game.maria.R
import nostalgia.framework.ui.gamegallery.GameDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import support.idleUntil
import support.loggedEvents
import support.nextStarted
import support.toastText

@RunWith(RobolectricTestRunner::class)
class OtherTabTest {
    @Test
    fun storedRomsShowInTheOtherTabSortedByNameAndOpenFromTheirFile() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        // The names go in as Z, á, M, and the expected á, M, Z shows the list is sorted, not kept
        // in insertion order, with the accented name first.
        val roms = listOf("Zelda", "ábc", "Mario").mapIndexed { i, name ->
            val file = File(dir, "$name.nes").apply { writeBytes(ByteArray(2048)) }
            // Each bean gets a distinct md5 key together with the file's real path.
            GameDbFileBean("md5$i", file.path, name, 2, 0, 0, 0)
        }
        runBlocking { DBManager.getGameFileDao().insertAll(roms) }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        idleUntil { tabs.tabCount == 4 }
        assertEquals("Other", tabs.getTabAt(3)!!.text.toString())
        home.viewPager.currentItem = 3
        var fragment: OtherRomListFragment? = null
        idleUntil {
            fragment = home.supportFragmentManager.fragments.filterIsInstance<OtherRomListFragment>().firstOrNull()
            fragment?.listView?.findViewHolderForAdapterPosition(0) != null
        }
        // viewType 1 keeps only the ROM rows and drops any other kind of row.
        val items = fragment!!.provideAdapter().items.filter { it.viewType == 1 }
        assertEquals(listOf("ábc", "Mario", "Zelda"), items.map { it.title() })

        fragment!!.listView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(File(dir, "ábc.nes").path, (nextStarted(home).getSerializableExtra("game") as GameDescription).path)
        // For these stored files, the CLICK_ROM event records sdcard as the source.
        assertTrue(loggedEvents().any { it.startsWith("event CLICK_ROM") && "sdcard" in it })

        // Mario is row 1 after sorting; its file is removed after the list is shown, so opening it
        // fails with the toast.
        File(dir, "Mario.nes").delete()
        fragment!!.listView!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Open ROM failed", toastText())
    }
}
