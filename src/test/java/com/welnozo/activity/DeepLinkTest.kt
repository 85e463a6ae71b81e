/*
 * Opens DLActivity with ACTION_VIEW deep links and checks both outcomes. A start link whose
 * filename names a bundled ROM launches MyNesEmulatorActivity with a GameDescription of that name.
 * A link without a usable filename shows a toast and finishes.
 */
package com.welnozo.activity

import android.content.Intent
import android.net.Uri
import nes.emulator.game.mario.activity.MyNesEmulatorActivity
import nostalgia.framework.ui.gamegallery.GameDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import support.idleUntil
import support.nextStarted

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private fun open(link: String) =
        Robolectric.buildActivity(DLActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()

    @Test
    fun aStartLinkOpensTheNamedRomInTheEmulator() {
        // the ROM copy waits on the assets until the finished activity is destroyed
        val activity = synchronized(RuntimeEnvironment.getApplication().assets) {
            // Pause, stop and destroy all run while the assets lock is held, and the launched
            // intent is read only after the lock is released.
            open("maria://nes.emulator.game.maria/start?filename=dr.mario.nes").pause().stop().destroy().get()
        }
        assertTrue(activity.isFinishing)
        val intent = nextStarted(activity)
        assertEquals(MyNesEmulatorActivity::class.java.name, intent.component!!.className)
        assertEquals("dr.mario.nes", (intent.getSerializableExtra("game") as GameDescription).name)
    }

    @Test
    fun aLinkWithoutAKnownFilenameToastsAndFinishes() {
        // A link with no filename parameter and a link naming an unknown file must both give the
        // same toast.
        for (link in listOf("maria://nes.emulator.game.maria/start", "maria://nes.emulator.game.maria/start?filename=none.nes")) {
            // The toast record is cleared for each link, so the wait below cannot be satisfied by
            // the previous link's toast.
            ShadowToast.reset()
            val activity = open(link).get()
            // The toast arrives asynchronously, so the test waits for it before comparing.
            idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Open ROM failed", ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)
        }
    }
}
