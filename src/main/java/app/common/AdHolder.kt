package app.common

import com.lib.ads.AppOpenAdManager

/**
 * Holds the app-open ad manager that BaseApp creates at start.
 */
object AdHolder {
    var appOpenAdManager: AppOpenAdManager? = null
}
