/*
 * Passes page progress to a ProgressWebChromeClient that wraps the bar, and leaves new-window
 * requests to WebViewHelper.
 */
package com.welnozo.fragment

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import app.web.ProgressWebChromeClient
import verygood.lib.web.WebViewHelper

/**
 * The shop page's progress bar, and its new windows as WebViewHelper opens them.
 */
class DiscoverWebChromeClient(private val helper: WebViewHelper, progressBar: ProgressBar) : WebChromeClient() {
    private val progress = ProgressWebChromeClient(progressBar)

    override fun onProgressChanged(view: WebView, newProgress: Int) = progress.onProgressChanged(view, newProgress)

    /**
     * Whatever handleNewWindow returns is what WebView receives as whether the window was handled.
     */
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean =
        helper.handleNewWindow(view)
}
