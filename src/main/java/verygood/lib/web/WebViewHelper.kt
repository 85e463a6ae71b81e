/*
 * Sets up a WebView and decides where its links go. setupWebView must run first to turn on
 * scripting and storage and to add three script bridges. handleUrlLoading and handleNewWindow open
 * matching hosts in an in-app page screen (new windows also do this for image paths). Any other
 * URI goes to an external ACTION_VIEW activity, and both return whether they handled it.
 */
package verygood.lib.web

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import app.log.AppLog
import androidx.fragment.app.FragmentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import verygood.lib.web.js.AdsBridge
import verygood.lib.web.js.AnalyticsBridge
import verygood.lib.web.js.MainBridge

class WebViewHelper(val activity: FragmentActivity, val webView: WebView) {
    enum class State {
        IDLE,
        PAGE_STATED,
        PAGE_FINISHED
    }

    var state: State = State.IDLE

    fun setupWebView(): WebViewHelper {
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView.settings.setSupportMultipleWindows(true)
        // Page scripts reach these bridges by the names given here, so renaming one breaks any
        // page that calls it.
        webView.addJavascriptInterface(MainBridge(activity, webView), "MainBridge")
        webView.addJavascriptInterface(AdsBridge(activity, webView), "GGBridge")
        webView.addJavascriptInterface(AnalyticsBridge(), "AnalyticsBridge")
        return this
    }

    fun isSupermariaUri(uri: Uri): Boolean {
        // Matches the text anywhere in the host, subdomains included; a URI with no host gives
        // false.
        return true == uri.host?.contains("supermaria")
    }

    fun handleNewWindow(view: WebView): Boolean {
        // The link comes from the last hit test, not from the window request, so a tap on content
        // with no link leaves it null and the method returns false.
        val uri = view.hitTestResult.extra?.let { Uri.parse(it) }
        AppLog.d("WebViewHelper", "onCreateWindow1 ${uri?.toString()} , ${uri?.path}")
        if (uri != null) {
            val isSupermariaUri = isSupermariaUri(uri)
            // Spaces are trimmed and case lowered first, so "/x/A.PNG " counts as an image.
            val isImgUri = true == uri.path?.trimEnd()?.lowercase()?.matches(".*\\.(bmp|jpg|jpeg|png|gif|webp)$".toRegex())
            AppLog.d("WebViewHelper", "onCreateWindow2 isMariaUri=$isSupermariaUri isImgUri=$isImgUri")
            if (isSupermariaUri || isImgUri) {
                startCommonWebActivity(uri)
                return true
            }
            AppLog.d("ActivityUtil", uri.toString())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                activity.startActivity(intent)
                return true
            } catch (t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
                t.printStackTrace()
            }
        }
        return false
    }

    fun handleUrlLoading(request: WebResourceRequest): Boolean {
        val url = request.url ?: return false
        AppLog.d("WebViewHelper", "shouldOverrideUrlLoading $$url")
        if (isSupermariaUri(url)) {
            startCommonWebActivity(url)
            return true
        }
        AppLog.d("ActivityUtil", url.toString())
        val intent = Intent(Intent.ACTION_VIEW, url)
        try {
            activity.startActivity(intent)
            return true
        } catch (t: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(t)
            t.printStackTrace()
        }
        return false
    }

    fun startCommonWebActivity(uri: Uri) {
        AppLog.d("WebViewHelper", "startCommonWebActivity $$uri")
        activity.startActivity(
            Intent().apply {
                // The target is named by a class-name string, so a missing class fails only when
                // the activity is started.
                component = ComponentName(
                    activity,
                    "app.web.WebPageActivity"
                )
                data = uri
            }
        )
    }
}
