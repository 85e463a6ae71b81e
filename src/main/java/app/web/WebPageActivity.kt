/*
 * Shows the page from the intent data in a WebView with JavaScript on, titled from the TITLE
 * extra; start builds that intent. Back steps through page history before finishing, while the
 * close button finishes at once. Links whose host lacks a fixed substring are sent to an external
 * app, and all other links load in place.
 */
package app.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.blankj.utilcode.util.ToastUtils
import com.lib.ads.AppOpenAdManager

import app.log.AppLog

import androidx.appcompat.app.AppCompatActivity

import nes.emulator.game.maria.R

open class WebPageActivity : AppCompatActivity(), AppOpenAdManager.Marker {

    /**
     * Set in onCreate only after a non-null URL; on a missing URL the activity finishes without
     * setting it.
     */
    lateinit var webView: WebView

    companion object {

        @JvmStatic
        fun start(activity: Activity, uri: Uri, className: Class<out WebPageActivity>, title: String?) {
            val intent = Intent(activity, className).apply {
                data = uri
                putExtra("TITLE", title)
            }
            activity.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            AppLog.d("vzCommonWebActivity", "onBackPressed2")
            webView.goBack()
        } else {
            AppLog.d("vzCommonWebActivity", "onBackPressed3")
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or missing data gives null, which shows a toast and finishes before any
        // layout is set.
        val url = intent?.data?.toString()
        AppLog.d("vzCommonWebActivity", "onCreate $url")
        if (url == null) {
            ToastUtils.showShort(R.string.open_failed)
            finish()
            return
        }
        setContentView(R.layout.activity_common_web)
        webView = findViewById(R.id.web)
        webView.settings.apply {
            javaScriptEnabled = true
        }
        // Without the extra, the title is set to null.
        title = intent?.getStringExtra("TITLE")
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        val progressBar: ProgressBar = findViewById(R.id.progress_bar)
        webView.webChromeClient = ProgressWebChromeClient(progressBar)
        webView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView loading the link; false lets it load in place.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val uri = request.url
                if (uri == null) {
                    return false
                }
                AppLog.d("vzCommonWebActivity", "shouldOverrideUrlLoading $uri")
                // Pages of other hosts are handed to an external app
                if (!(uri.host?.contains("supermaria") == true)) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                        return true
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return false
            }
        }
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            // Replaces the up arrow with a close icon; selecting it finishes the activity in
            // onOptionsItemSelected rather than going back.
            setHomeAsUpIndicator(R.drawable.ic_mui_close)
        }
        webView.loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
