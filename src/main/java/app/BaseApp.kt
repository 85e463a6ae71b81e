/*
 * Sets up the process-wide services once, when the application is created, and stores each one in
 * a shared holder object that other code reads later. The prefs and the view model factory are
 * assigned before any Firebase call. Remote config gets its settings and XML defaults, and a fetch
 * starts without being awaited. The Room database is then built, and the app-open ad starts
 * loading straight away.
 */
package app

import android.app.Application
import android.preference.PreferenceManager
import androidx.room.Room
import app.analytics.AnalyticsHelper
import app.common.AdHolder
import app.common.AppGlobals
import app.config.RemoteConfigHolder
import app.log.AppLog
import com.blankj.utilcode.util.Utils
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.lib.ads.AppOpenAdManager
import com.lib.firebase.config.RemoteConfigSettingsInitializer
import com.welnozo.db.AppDatabase
import com.welnozo.db.DBManager
import nes.emulator.game.maria.R

/**
 * The app's start: joins Firebase, analytics, crash reports, remote config, the database, the
 * prefs, blankj's utils and the app-open ad, and holds the factory of the screens' view models.
 */
abstract class BaseApp : Application() {
    /**
     * Assigned in onCreate. Screens and fragments read it as their view model factory, so it is
     * set before any of them is created.
     */
    lateinit var viewModelFactory: ServiceFactory

    /**
     * Supplied by each subclass. It is sent as the Crashlytics custom key appCode and written to
     * the start log.
     */
    abstract fun appCode(): Int

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        @Suppress("DEPRECATION")
        AppGlobals.preferences = PreferenceManager.getDefaultSharedPreferences(this)
        viewModelFactory = ServiceFactory(this)
        // The FirebaseApp is initialized first, before the analytics and crash report instances
        // are fetched from it.
        FirebaseApp.initializeApp(this)
        AnalyticsHelper.analytics = FirebaseAnalytics.getInstance(this)
        FirebaseCrashlytics.getInstance().setCustomKey("appCode", appCode())
        RemoteConfigHolder.remoteConfig.apply {
            // Setting the config, setting the defaults and fetching are each asynchronous. Values
            // read before the fetch activates come from remote_config_defaults.
            setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().apply(RemoteConfigSettingsInitializer).build())
            setDefaultsAsync(R.xml.remote_config_defaults)
            fetchAndActivate()
        }
        // Building does not open the file. Room opens game.db on the first DAO call.
        DBManager.database = Room.databaseBuilder(this, AppDatabase::class.java, "game.db").build()
        AdHolder.appOpenAdManager = AppOpenAdManager(this).apply { loadAd() }
        AppLog.i("BaseApp", "onCreate appCode=${appCode()}")
    }
}
