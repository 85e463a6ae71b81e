/*
 * Describes another app by display name, package name and an optional drawable id or image URL,
 * and opens it: an installed package is launched, otherwise an install event is logged and the
 * app's store page is opened. Being Serializable, an instance can be put into an Intent or Bundle.
 */
package nostalgia.framework.bean

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.blankj.utilcode.util.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.analytics.AnalyticsHelper
import app.log.AppLog

import java.io.Serializable

/**
 * imgId of 0 and a null imgUrl are the defaults when no image is given.
 */
class AppGuideBean(
    val name: String,
    val pkgName: String,
    val imgId: Int = 0,
    val imgUrl: String? = null
) : Serializable {

    fun isInstalled(): Boolean {
        return AppUtils.isAppInstalled(pkgName)
    }

    fun launchOrInstallApp(context: Activity) {
        if (isInstalled()) {
            AppUtils.launchApp(pkgName)
        } else {
            // The event bundle stores the package name under "main", so each GUIDE_INSTALL_APP
            // event records which app was offered.
            val bundle = Bundle()
            bundle.putString("main", pkgName)
            AnalyticsHelper.analytics.logEvent("GUIDE_INSTALL_APP", bundle)
            AppLog.debug("AnalyticsMgr", "event GUIDE_INSTALL_APP:$pkgName")
            try {
                // The store link carries the package as "id" plus a fixed referrer; setPackage
                // limits the intent to the Play Store app, so if that app is missing startActivity
                // throws and the catch below takes over.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details").buildUpon()
                        .appendQueryParameter("id", pkgName).appendQueryParameter("referrer", "supergo").build()
                )
                intent.setPackage("com.android.vending")
                context.startActivity(intent)
            } catch (e: Throwable) {
                AppLog.error("GooglePlayUtil", "startAppDetail $pkgName", e)
                // Play Store app unavailable: open the store page in any viewer
                try {
                    // The same link is sent without a target package, so any app that handles the
                    // https URL, such as a browser, can open it; a failure here is logged and
                    // reported to Crashlytics instead of being rethrown.
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details").buildUpon()
                                .appendQueryParameter("id", pkgName).appendQueryParameter("referrer", "supergo").build()
                        )
                    )
                } catch (e2: Throwable) {
                    AppLog.error("GooglePlayUtil", "startAppDetailByBrowser $pkgName", e2)
                    FirebaseCrashlytics.getInstance().recordException(e2)
                }
            }
        }
    }
}
