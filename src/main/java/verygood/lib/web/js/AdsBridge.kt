package verygood.lib.web.js

import android.app.Activity
import android.webkit.WebView

/**
 * The page's "GGBridge" JavaScript interface.
 */
class AdsBridge(val activity: Activity, val webView: WebView)
