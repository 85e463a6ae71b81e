/*
 * Exercises WebPageActivity through its launch intent. The open helper builds the activity with an
 * optional data Uri and a TITLE extra. The tests then call the WebView's chrome and view clients,
 * the back key and the home menu item directly. Results are read from Robolectric shadows, such as
 * the last loaded URL, the goBack count and the next started intent, rather than from real page
 * loads.
 */
package app.web

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ProgressBar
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
import support.request
import support.toastText

@RunWith(RobolectricTestRunner::class)
class WebPageActivityTest {
    /**
     * A null uri leaves the intent without data, which is how the last test reaches the failure
     * path.
     */
    private fun open(uri: String?) = Robolectric.buildActivity(
        WebPageActivity::class.java,
        Intent().apply { uri?.let { data = Uri.parse(it) }; putExtra("TITLE", "Guide") },
    ).setup().get()

    @Test
    fun thePageLoadsUnderTheActionBarWithItsProgress() {
        val activity = open("https://www.supermaria.example/guide")
        assertEquals("https://www.supermaria.example/guide", shadowOf(activity.webView).lastLoadedUrl)
        assertEquals("Guide", activity.supportActionBar!!.title)
        val progressBar = activity.findViewById<ProgressBar>(R.id.progress_bar)
        // Any progress below 100 keeps the bar visible and showing that value; 100 hides it.
        activity.webView.webChromeClient!!.onProgressChanged(activity.webView, 30)
        assertEquals(View.VISIBLE, progressBar.visibility)
        assertEquals(30, progressBar.progress)
        activity.webView.webChromeClient!!.onProgressChanged(activity.webView, 100)
        assertEquals(View.GONE, progressBar.visibility)
    }

    @Test
    fun backWalksTheHistoryThenCloses() {
        val activity = open("https://www.supermaria.example/guide")
        // While the history can go back, back moves one page back and the activity stays open;
        // once it cannot, back finishes the activity.
        shadowOf(activity.webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(activity.webView).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theCloseButtonFinishes() {
        val activity = open("https://www.supermaria.example/guide")
        // android.R.id.home is the action bar's up button.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linksOfOtherHostsGoToAnOutsideViewer() {
        val activity = open("https://www.supermaria.example/guide")
        val client = shadowOf(activity.webView).webViewClient
        // A link on the page's own host returns false, so the WebView loads it itself; a link on
        // another host returns true and is sent out as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://www.supermaria.example/next")))
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://elsewhere.example/")))
        val intent = nextStarted(activity)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("elsewhere.example", intent.data!!.host)
    }

    @Test
    fun withoutAUriItToastsAndFinishes() {
        // With no data Uri, the activity shows the failure toast and finishes during setup.
        val activity = open(null)
        assertEquals("Open failed", toastText())
        assertTrue(activity.isFinishing)
    }
}
