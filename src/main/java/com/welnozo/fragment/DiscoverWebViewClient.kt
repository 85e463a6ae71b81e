/*
 * Tracks the shop page's loading. Each page start and finish updates WebViewHelper's state and
 * shows or hides the progress bar. Main-frame errors reveal the error view, and URL overrides are
 * decided by the helper. This class only ever shows the error view and never hides it.
 */
package com.welnozo.fragment

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import verygood.lib.web.WebViewHelper

/**
 * Keeps WebViewHelper's state with the shop page's loads, shows the error view when the page fails
 * and leaves links to WebViewHelper.
 */
class DiscoverWebViewClient(
    private val helper: WebViewHelper,
    private val errorView: View,
    private val progressBar: ProgressBar,
) : WebViewClient() {
    /**
     * The state moves to PAGE_STATED here and to PAGE_FINISHED in onPageFinished, so the helper
     * can tell whether a load is in progress.
     */
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        helper.state = WebViewHelper.State.PAGE_STATED
        progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String?) {
        helper.state = WebViewHelper.State.PAGE_FINISHED
        progressBar.visibility = View.GONE
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Errors of subresources such as images or scripts are ignored. Only a failed main
        // document shows the error view.
        if (request.isForMainFrame) {
            errorView.visibility = View.VISIBLE
        }
    }

    /**
     * A true result from the helper stops the WebView from loading that URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        helper.handleUrlLoading(request)
}
