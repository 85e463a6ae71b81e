/*
 * Tests DiscoverFragment hosted alone in a plain FragmentActivity, with its content set by two
 * remote config keys. remoteDiscoverTitle gives the shop page URL and remoteDiscover gives a JSON
 * list of posters. The open helper sets both keys before adding the fragment, and the tests then
 * click adapter rows by name and call the WebView's clients directly. Results are read from the
 * next started intent, the logged events, the WebViewHelper state and the visibility of the error
 * view.
 */
package com.welnozo.fragment

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.welnozo.activity.ScanRomsActivity
import nes.emulator.game.maria.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.idleUntil
import support.loggedEvents
import support.nextStarted
import support.remoteDefaults
import support.request
import verygood.lib.web.GameWebActivity
import verygood.lib.web.WebViewHelper

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    private lateinit var activity: FragmentActivity

    private fun open(shopUrl: String): DiscoverFragment {
        // The three entries cover a remote image, a local asset image under img/discover, and a
        // third entry that the expected list below shows never reaches the adapter.
        remoteDefaults(
            "remoteDiscoverTitle" to shopUrl,
            "remoteDiscover" to """[
                {"type":"h5","name":"Solitaire","pkgName":"com.example.solitaire","imgUrl":"https://img.example/s.png","actionUrl":"https://www.example.com/solitaire"},
                {"type":"h5-game","name":"Game","imgLocalUrl":"img/discover/coming.png","actionUrl":"https://game.supermaria.example/"},
                {"type":"h5","name":"NoImage","imgLocalUrl":"img/none.png","actionUrl":"https://www.example.com/"}]""",
        )
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DiscoverFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The adapter fills asynchronously; waiting for any item is enough because the whole list
        // is then checked in one piece.
        idleUntil { fragment.adapter.items.isNotEmpty() }
        return fragment
    }

    private fun click(fragment: DiscoverFragment, name: String) {
        // Rows are found by name, so the clicks do not depend on where the fixed entries sit among
        // the remote ones.
        val position = fragment.adapter.items.indexOfFirst { it.name == name }
        val list = fragment.view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_menu)
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun discoverShowsItsPostersAndItsShopPage() {
        val fragment = open("https://shop.supermaria.example/")
        val items = fragment.adapter.items
        // SCAN and STRATEGY come before the remote entries and COMING after them, and NoImage is
        // left out.
        assertEquals(listOf("SCAN", "STRATEGY", "Solitaire", "Game", "COMING"), items.map { it.name })
        assertEquals("file:///android_asset/img/discover/coming.png", items[3].imgUri.toString())
        val web = fragment.webView!!
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals("https://shop.supermaria.example/", shadowOf(web).lastLoadedUrl)

        click(fragment, "Game")
        // An h5-game entry opens GameWebActivity, while an h5 entry opens its actionUrl as intent
        // data and logs a GUIDE_URI_ACTION event with its name.
        assertEquals(GameWebActivity::class.java.name, nextStarted(activity).component!!.className)
        click(fragment, "Solitaire")
        assertEquals("https://www.example.com/solitaire", nextStarted(activity).data.toString())
        assertTrue(loggedEvents().any { it.startsWith("event GUIDE_URI_ACTION_Solitaire") })
        click(fragment, "SCAN")
        assertEquals(ScanRomsActivity::class.java.name, nextStarted(activity).component!!.className)
    }

    @Test
    fun theShopPageLoadsOncePerPageAndItsErrorViewRetries() {
        val fragment = open("https://shop.supermaria.example/")
        val web = fragment.webView!!
        // The helper's state follows the page callbacks: first started, then finished.
        web.webViewClient.onPageStarted(web, "https://shop.supermaria.example/", null)
        assertEquals(WebViewHelper.State.PAGE_STATED, fragment.webViewHelper!!.state)
        web.webViewClient.onPageFinished(web, "https://shop.supermaria.example/")
        assertEquals(WebViewHelper.State.PAGE_FINISHED, fragment.webViewHelper!!.state)
        web.loadUrl("about:blank")
        // After a finished page, loadShopWeb(false) does not load again, so the last URL stays the
        // one loaded by hand.
        fragment.loadShopWeb(false)
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)

        val error = fragment.view!!.findViewById<ViewGroup>(R.id.root_tips_error)
        // A host lookup error shows the error view; clicking that view hides it and loads the shop
        // URL again.
        web.webViewClient.onReceivedError(web, request("https://shop.supermaria.example/"), object : android.webkit.WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        })
        assertEquals(View.VISIBLE, error.visibility)
        error.performClick()
        assertEquals(View.GONE, error.visibility)
        assertEquals("https://shop.supermaria.example/", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun withoutAShopUrlThePageKeepsItsSpaceHidden() {
        // An empty shop URL leaves the WebView INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        val fragment = open("")
        assertEquals(View.INVISIBLE, fragment.webView!!.visibility)
    }

    @Test
    fun shopLinksOpenInTheAppOrAnOutsideViewer() {
        val fragment = open("https://shop.supermaria.example/")
        val web: WebView = fragment.webView!!
        // onCreateWindow reads the link from the hit test result: this first link opens
        // WebPageActivity inside the app, while the next one goes to an implicit ACTION_VIEW
        // intent with no component.
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://cdn.example/poster.png"))
        assertTrue(web.webChromeClient!!.onCreateWindow(web, false, true, null))
        assertEquals("app.web.WebPageActivity", nextStarted(activity).component!!.className)
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://www.example.com/page"))
        assertTrue(web.webChromeClient!!.onCreateWindow(web, false, true, null))
        val outside = nextStarted(activity)
        assertEquals(null, outside.component)
        assertEquals("www.example.com", outside.data!!.host)
    }
}
