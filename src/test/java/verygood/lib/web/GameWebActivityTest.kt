/*
 * Opens GameWebActivity through its start helper from a plain activity and checks the WebView's
 * first URL and settings. It then presses the back button twice: with history it calls goBack and
 * stays, without it the activity finishes.
 */
package verygood.lib.web

import android.app.Activity
import android.net.Uri
import nes.emulator.game.maria.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.nextStarted

@RunWith(RobolectricTestRunner::class)
class GameWebActivityTest {
    @Test
    fun theGameOpensFullScreenAndItsBackButtonWalksTheHistoryThenCloses() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        GameWebActivity.start(caller, Uri.parse("https://game.supermaria.example/play"), "Game")
        // nextStarted waits until the caller's started intent appears.
        val game = Robolectric.buildActivity(GameWebActivity::class.java, nextStarted(caller)).setup().get()
        val web = game.webView!!
        assertEquals("https://game.supermaria.example/play", shadowOf(web).lastLoadedUrl)
        assertFalse(web.settings.supportZoom())
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)

        // Robolectric's WebView keeps no real history; this sets what canGoBack returns.
        shadowOf(web).setCanGoBack(true)
        game.findViewById<android.view.View>(R.id.ic_back).performClick()
        // Counts goBack calls made on the shadowed WebView.
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(game.isFinishing)
        shadowOf(web).setCanGoBack(false)
        game.findViewById<android.view.View>(R.id.ic_back).performClick()
        assertTrue(game.isFinishing)
    }
}
