package support

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.config.RemoteConfigHolder
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Runs the main looper, its clock going on, until [condition] holds; background work (Room, IO) goes on meanwhile. */
fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        Thread.sleep(2)
    }
}

/**
 * Sets remote config values through Firebase's defaults, once the app's own defaults have landed.
 * Those of a later test's app start may still land after these (Firebase writes on a thread pool):
 * the values are set again until they have held for a while.
 */
fun remoteDefaults(vararg values: Pair<String, Any>) {
    val config = RemoteConfigHolder.remoteConfig
    idleUntil { config.getBoolean("enableStrategyPage") }
    config.setDefaultsAsync(mapOf(*values))
    var heldSince = 0L
    idleUntil {
        if (values.all { (key, value) -> config.getValue(key).asString() == value.toString() }) {
            if (heldSince == 0L) heldSince = System.currentTimeMillis()
        } else {
            heldSince = 0L
            config.setDefaultsAsync(mapOf(*values))
        }
        heldSince != 0L && System.currentTimeMillis() - heldSince > 300
    }
}

/** The next activity that [activity] started, waiting for it. */
fun nextStarted(activity: Activity): Intent {
    var intent: Intent? = null
    idleUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
    return intent!!
}

/** The analytics events logged so far. */
fun loggedEvents(): List<String> = ShadowLog.getLogsForTag("AnalyticsMgr").map { it.msg }

/** Installs [pkg] in Robolectric's package manager, with a launcher activity. */
fun installApp(pkg: String) {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val pm = shadowOf(app.packageManager)
    pm.installPackage(android.content.pm.PackageInfo().apply {
        packageName = pkg
        applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = pkg; enabled = true }
    })
    val launcher = android.content.ComponentName(pkg, "$pkg.Main")
    pm.addActivityIfNotPresent(launcher)
    pm.addIntentFilterForActivity(launcher, android.content.IntentFilter(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_LAUNCHER)
        addCategory(Intent.CATEGORY_DEFAULT)
    })
}

/** The text of the latest toast, a plain one or blankj's ToastUtils' own view. */
fun toastText(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
    ?: org.robolectric.shadows.ShadowToast.getLatestToast()?.view
        ?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

/** The rows of the app's ROM table, after clearing them when [clear] is set. */
fun storedRoms(clear: Boolean = false): List<com.welnozo.db.GameDbFileBean> = kotlinx.coroutines.runBlocking {
    val dao = com.welnozo.db.DBManager.getGameFileDao()
    if (clear) dao.queryAll().forEach { dao.delete(it) }
    dao.queryAll()
}

/** A main-frame GET of [url], as a WebView hands it to its client. */
fun request(url: String) = object : android.webkit.WebResourceRequest {
    override fun getUrl(): android.net.Uri = android.net.Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = mapOf<String, String>()
}
