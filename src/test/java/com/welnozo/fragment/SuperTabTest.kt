/*
 * Covers the Super tab (the exact RomListFragment) and the helpers it uses. These are the bundled
 * ROM catalogue with its ad slot and optional guide-app rows, the position rule in
 * RomListViewModel.AdSlot, DLActivity.startGame copying a ROM into cacheDir/roms before launching
 * the emulator, and AppGuideBean.launchOrInstallApp choosing between an installed app, the Play
 * Store and any viewer. Guide apps appear only when com.android.vending is installed, which is why
 * the first two tests differ by installApp. The later tests call the helpers directly instead of
 * clicking.
 */
package com.welnozo.fragment

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.welnozo.activity.DLActivity
import com.welnozo.activity.HomeActivity
import com.welnozo.model.RomListViewModel
import com.welnozo.state.RomListPageState
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import nes.emulator.game.mario.activity.MyNesEmulatorActivity
import nostalgia.framework.bean.AppGuideBean
import nostalgia.framework.bean.RomConfigBean
import nostalgia.framework.ui.gamegallery.GameDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import core.romlist.state.Idle
import app.game.router.api.PageRouter
import support.idleUntil
import support.installApp
import support.loggedEvents
import support.nextStarted
import support.toastText
import support.remoteDefaults

@RunWith(RobolectricTestRunner::class)
class SuperTabTest {
    private fun openSuperTab(): Pair<HomeActivity, RomListFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var fragment: RomListFragment? = null
        idleUntil {
            // The class is compared exactly, so fragments of any other class, subclasses included,
            // are skipped; the wait ends once the ad row is in the list.
            fragment = home.supportFragmentManager.fragments.firstOrNull { it.javaClass == RomListFragment::class.java } as RomListFragment?
            fragment?.adapter?.items?.any { it is RomListPageState.AdItem } == true
        }
        return home to fragment!!
    }

    @Test
    fun superTabListsTheCatalogueWithGuideAppsAndAdAndOpensARom() {
        // the list first: a load left over from the test before reads it once the Play Store is there
        remoteDefaults("guideAppList" to """[{"name":"Solitaire","pkgName":"com.example.solitaire"}]""")
        installApp("com.android.vending")
        val (home, fragment) = openSuperTab()
        val titles = fragment.adapter.items.map { it.title() }
        // 18 items: the 16 ROMs, one ad and one guide entry.
        assertEquals(18, titles.size)
        assertEquals(16, fragment.adapter.items.count { it is RomListPageState.RomData })
        // one column on this screen: the ad follows the first two rows, the guide block comes after
        assertTrue(fragment.adapter.items[2] is RomListPageState.AdItem)
        assertEquals("Solitaire", titles[3])

        fragment.listView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = nextStarted(home)
        assertEquals(MyNesEmulatorActivity::class.java.name, intent.component!!.className)
        // Opening the ROM copies it into cacheDir/roms and passes that path, and the copy must be
        // 40976 bytes long.
        val rom = File(home.cacheDir, "roms/super_mario_bros_1985.nes")
        assertEquals(rom.absolutePath, (intent.getSerializableExtra("game") as GameDescription).path)
        assertEquals(40976L, rom.length())
        assertTrue(loggedEvents().any { it.startsWith("event CLICK_ROM") })
    }

    @Test
    fun withoutThePlayStoreNoGuideAppsAreListed() {
        val (_, fragment) = openSuperTab()
        // Without the store there are 17 items: the 16 ROMs and the ad.
        assertEquals(17, fragment.adapter.items.size)
        assertTrue(fragment.adapter.items.none { it is RomListPageState.AppGuideData })
    }

    @Test
    fun theAdFollowsTheFirstRowOnWideGridsAndTwoRowsOnNarrowOnes() {
        val app = RuntimeEnvironment.getApplication()
        val slot = RomListViewModel.AdSlot("id", app, MutableStateFlow(RomListPageState(Idle, listOf())))
        // At 720dp there are four columns, so with 16 items the ad goes after one row, at 4; with
        // only 3 items it goes at 3, after all of them.
        RuntimeEnvironment.setQualifiers("w720dp")
        assertEquals(4, slot.getAdPosition(app, 16)) // 4 columns
        assertEquals(3, slot.getAdPosition(app, 3))
        RuntimeEnvironment.setQualifiers("w360dp")
        // At 360dp, two columns times two rows also gives position 4.
        assertEquals(4, slot.getAdPosition(app, 16)) // 2 columns
    }

    @Test
    fun aCachedRomOfAnotherLengthIsCopiedAgainAndAMissingOneFailsToOpen() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The cached file holds three bytes, which differs from the config's 40976, so startGame
        // copies it again.
        val rom = File(home.cacheDir, "roms/mario_bros.nes").apply { parentFile!!.mkdirs(); writeText("old") }
        DLActivity.startGame(home, PageRouter, RomConfigBean("mario_bros.nes", "mario bros", 40976L))
        nextStarted(home)
        assertEquals(40976L, rom.length())

        // No asset exists for missing.nes, so the copy fails, a toast is shown and no activity is
        // started.
        DLActivity.startGame(home, PageRouter, RomConfigBean("missing.nes", "missing", 10L))
        idleUntil { toastText() != null }
        assertEquals("Open ROM failed", toastText())
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun aGuideAppOpensWhenInstalledElseItsStorePageElseAnyViewer() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        installApp("com.example.installed")
        // An installed package is launched directly.
        AppGuideBean("Installed", "com.example.installed").launchOrInstallApp(home)
        assertEquals("com.example.installed", nextStarted(home).component!!.packageName)

        // An absent package opens its store page in com.android.vending, with the package name as
        // the id query parameter.
        AppGuideBean("Absent", "com.example.absent").launchOrInstallApp(home)
        val store = nextStarted(home)
        assertEquals("com.android.vending", store.`package`)
        assertEquals("com.example.absent", store.data!!.getQueryParameter("id"))

        // The Play Store cannot take it: a browser shows the page.
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        shadowOf(home.packageManager).addActivityIfNotPresent(browser)
        shadowOf(home.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        // checkActivities(true) makes a start fail when no activity resolves, so the store intent
        // fails here and the helper falls back to a package-free https intent that the registered
        // browser can take.
        shadowOf(home.application).checkActivities(true)
        AppGuideBean("Absent", "com.example.absent").launchOrInstallApp(home)
        val viewer = nextStarted(home)
        assertNull(viewer.`package`)
        assertEquals("com.example.absent", viewer.data!!.getQueryParameter("id"))
    }
}
