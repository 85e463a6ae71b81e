package com.lib.ads

import android.app.Application
import app.log.AppLog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import nes.emulator.game.maria.R

/**
 * Loads the app-open ad and tells whether one is ready.
 */
class AppOpenAdManager(private val app: Application) {
    private var appOpenAd: AppOpenAd? = null

    /** Marks a screen over which the app-open ad is not shown. */
    interface Marker

    /** Told when an app-open ad that was shown has closed. */
    interface OnShowAdCompleteListener

    fun loadAd() {
        AppOpenAd.load(app, app.getString(R.string.ad_app_open), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    AppLog.e("AppOpenAdManager", "onAdFailedToLoad ${loadAdError.message}")
                }
            })
    }

    fun isAdAvailable(): Boolean = appOpenAd != null
}
