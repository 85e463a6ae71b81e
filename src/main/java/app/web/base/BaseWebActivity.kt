/*
 * Hosts a WebView page whose address arrives as the intent's data URI. start builds that intent
 * with a TITLE extra and launches it, for a result when a request code is given. onCreate inflates
 * the subclass layout, configures the WebView through WebViewHelper and loads the URI. The webView
 * field is set in onCreate and cleared in onDestroy.
 */
package app.web.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.log.AppLog
import nes.emulator.game.maria.R
import verygood.lib.web.WebViewHelper

/**
 * A full-screen page: loads the URI it was started with in the layout's WebView; back walks the
 * page history, then closes.
 */
abstract class BaseWebActivity : AppCompatActivity() {
    var webView: WebView? = null

    abstract fun getLayoutId(): Int

    abstract fun getScreenName(): String

    /** Shows or hides the screen's own back button; false when it has none. */
    abstract fun setBackVisibility(visibility: Int): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        val uri = intent?.data
        AppLog.d(getScreenName(), "onCreate $uri")
        webView = findViewById<WebView>(R.id.web).apply {
            WebViewHelper(this@BaseWebActivity, this).setupWebView()
            // This is assigned after setupWebView, so it replaces any client set there. A plain
            // WebViewClient keeps links loading inside this WebView.
            webViewClient = WebViewClient()
            // With no data URI, nothing is loaded and the page stays blank.
            uri?.let { loadUrl(it.toString()) }
        }
    }

    override fun onBackPressed() {
        val web = webView
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed and the field cleared, so a later onBackPressed falls through
        // to the default.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    companion object {
        /**
         * A null code starts the screen plainly. Any other value, 0 included, starts it for a
         * result under that request code.
         */
        fun start(activity: Activity, uri: Uri, cls: Class<out BaseWebActivity>, name: String, code: Int?) {
            val intent = Intent(activity, cls).apply {
                data = uri
                putExtra("TITLE", name)
            }
            if (code == null) {
                activity.startActivity(intent)
            } else {
                activity.startActivityForResult(intent, code)
            }
        }
    }
}
