package verygood.lib.web.js

import android.app.Activity
import android.webkit.WebView

/**
 * The page's "MainBridge" JavaScript interface.
 */
class MainBridge(val activity: Activity, val webView: WebView)
