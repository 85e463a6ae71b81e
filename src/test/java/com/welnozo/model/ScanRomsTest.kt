/*
 * Robolectric tests of the ROM scan on a fake external storage whose files and ROM table are
 * emptied before each test. One test opens the scan from the home screen and polls the screen's
 * view model until FINISHED, then checks the texts, the stored rows and the analytics log. The
 * other seeds a row for a missing file and cancels the scan at once.
 */
package com.welnozo.model

import android.os.Environment
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.welnozo.activity.HomeActivity
import com.welnozo.activity.ScanRomsActivity
import com.welnozo.db.DBManager
import com.welnozo.db.GameDbFileBean
import com.welnozo.state.ScanRomsPageState.ScanState
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import nes.emulator.game.maria.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import support.idleUntil
import support.loggedEvents
import support.nextStarted
import support.storedRoms

@RunWith(RobolectricTestRunner::class)
class ScanRomsTest {
    /**
     * A getter, so each use reads the directory again after clear() has registered the storage
     * volume.
     */
    private val root get() = Environment.getExternalStorageDirectory()

    /**
     * Parents are made first because writeBytes does not create missing folders.
     */
    private fun rom(path: String, bytes: ByteArray) = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(bytes) }

    /**
     * Scoped to the fragment in scan_content, so this is the instance that screen drives; a
     * missing fragment fails at the !!.
     */
    private fun viewModel(activity: FragmentActivity) =
        ViewModelProvider(activity.supportFragmentManager.findFragmentById(R.id.scan_content)!!)[ScanRomsViewModel::class.java]

    @Before
    fun clear() {
        // a storage volume, as a device has
        ShadowEnvironment.addExternalDir("sdcard")
        root.deleteRecursively()
        // Leftover rows from an earlier test would change the count of stored ROMs.
        storedRoms(clear = true)
    }

    @Test
    fun theScanButtonOpensAScanThatStoresTheRomsItFinds() {
        val content = Random.nextBytes(2048)
        // The test expects only a.nes to be stored. So the same-content copy, the 100-byte file,
        // the upper-case extension, the file under the app's package folder and the .txt are all
        // expected to be left out.
        rom("roms/a.nes", content)
        rom("roms/copy/b.nes", content)
        rom("small.nes", ByteArray(100))
        rom("other.NES", Random.nextBytes(2048))
        rom("nes.emulator.game.maria/own.nes", Random.nextBytes(2048))
        rom("notes.txt", Random.nextBytes(2048))

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<android.view.View>(R.id.iv_scan_roms).performClick()
        val intent = nextStarted(home)
        assertEquals(ScanRomsActivity::class.java.name, intent.component!!.className)

        val scan = Robolectric.buildActivity(ScanRomsActivity::class.java, intent).setup().get()
        // Polled rather than idled once, since the state only changes after the scan's work
        // completes.
        idleUntil { viewModel(scan).scanState.value.scanState == ScanState.FINISHED }
        assertEquals("FINISHED", scan.findViewById<TextView>(R.id.tv_status).text.toString())
        // one of the equal files, and the 16 bundled ROMs
        assertTrue(scan.findViewById<TextView>(R.id.tv_count).text.startsWith("Found: 17"))
        val stored = storedRoms().single()
        assertEquals("a", stored.name)
        assertTrue(loggedEvents().any { it.startsWith("event SCAN_ROM_SUCCESS") })
    }

    @Test
    fun rowsWhoseFileIsGoneAreDeletedAndACancelledScanStoresNothing() {
        // The row's path does not exist on the cleared storage.
        runBlocking { DBManager.getGameFileDao().insertAll(listOf(GameDbFileBean("0", "/gone.nes", "gone", 2, 0, 0, 0))) }
        rom("roms/a.nes", Random.nextBytes(2048))
        val scan = Robolectric.buildActivity(ScanRomsActivity::class.java).setup().get()
        val viewModel = viewModel(scan)
        // leaving the screen cancels the scan while it shows its start
        viewModel.cancelScan()
        idleUntil { viewModel.scanState.value.scanState == ScanState.IDLE }
        // The seeded row is the only one whose file is gone.
        assertEquals(1, viewModel.scanState.value.invalidCount)
        assertTrue(storedRoms().isEmpty())
    }
}
