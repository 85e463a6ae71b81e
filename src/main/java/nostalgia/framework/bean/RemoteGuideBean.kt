/*
 * Describes one remote guide entry and turns it into either an action or a list item. onAction
 * launches the installed app named by pkgName. Otherwise it parses actionUrl and opens it in
 * GameWebActivity for the h5-game type, or logs an analytics event and sends an ACTION_VIEW
 * intent. toGuideAppData resolves the entry's image for RomListPageState.
 */
package nostalgia.framework.bean

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.common.ext.CoroutineUtils
import app.analytics.AnalyticsHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.log.AppLog
import com.blankj.utilcode.util.AppUtils
import com.welnozo.state.RomListPageState
import verygood.lib.web.GameWebActivity
import java.io.Serializable

class RemoteGuideBean(
    val type: String? = null,
    val name: String,
    val pkgName: String?,
    val imgId: Int = 0,
    val imgUrl: String? = null,
    val imgLocalUrl: String? = null,
    var actionUrl: String? = null,
) : Serializable {

    /**
     * Checked on every access, so it reflects installs made after the bean was created.
     */
    val isInstalled: Boolean get() = AppUtils.isAppInstalled(pkgName)

    fun onAction(context: Activity) {
        if (!TextUtils.isEmpty(pkgName) && isInstalled) {
            AppUtils.launchApp(pkgName)
        }
        else {
            val uri = actionUrl?.let(Uri::parse)
            // A missing actionUrl is reported to Crashlytics and logged, and the action ends
            // without opening anything.
            if (uri == null) {
                FirebaseCrashlytics.getInstance().recordException(Exception("empty url, actionUrl=$actionUrl"))
                AppLog.e(TG, "onAction error url=null actionUrl=$actionUrl")
                return
            }

            if (TYPE_H5_GAME == type) {
                GameWebActivity.start(context, uri, name)
            }
            else {
                // The event name includes name, so each guide logs its own event; an entry named
                // Foo logs GUIDE_URI_ACTION_Foo.
                val actionName = "GUIDE_URI_ACTION_$name"
                val bundle = Bundle()
                bundle.putString("main", "")
                AnalyticsHelper.analytics.logEvent(actionName, bundle)
                AppLog.d("AnalyticsMgr", "event $actionName:")
                AppLog.d("ActivityUtil", uri.toString())
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    context.startActivity(intent)
                }
                catch (e: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        }
    }

    fun toGuideAppData(context: Context): RomListPageState.GuideAppData {
        val assets = context.assets
        // The bundled asset image wins over imgUrl. imgUri stays null when neither one yields a
        // URI.
        val imgUri = CoroutineUtils.assetUri(assets, imgLocalUrl) ?: imgUrl?.let(Uri::parse)
        AppLog.d(TG, "toGuideAppData imgUri=$imgUri")
        return RomListPageState.GuideAppData(this, imgUri)
    }

    companion object {
        private const val TG = "RemoteGuideBean"

        const val TYPE_APP = "app"
        const val TYPE_h5 = "h5"
        const val TYPE_H5_GAME = "h5-game"
    }
}
