/*
 * Sends a map of string pairs to Firebase Analytics as one event and logs it; analytics must be
 * assigned before the first call, or the lateinit read throws.
 */
package app.analytics

import android.os.Bundle
import android.text.TextUtils

import com.google.firebase.analytics.FirebaseAnalytics

import app.log.AppLog

object AnalyticsHelper {
    lateinit var analytics: FirebaseAnalytics

    @JvmStatic
    fun logEvent(name: String, params: Map<String, String>) {
        val bundle = Bundle()
        for (entry in params) {
            val key = entry.key
            val value = entry.value
            // Entries with an empty key are left out; every other value is kept.
            if (!TextUtils.isEmpty(key)) {
                bundle.putString(key, value)
            }
        }
        analytics.logEvent(name, bundle)
        AppLog.d("AnalyticsMgr", "event $name:$params")
    }
}
