/*
 * Exposes Firebase Remote Config values read from the shared RemoteConfigHolder instance. The
 * properties are lazy, so each is read once on first access and keeps that value for the process
 * even if newer config values are activated later. The two functions read the current value afresh
 * on every call.
 */
package com.lib.firebase.config

import app.config.RemoteConfigHolder

object BaseRemoteConfigHelper {
    val appUpdateStrategy by lazy { RemoteConfigHolder.remoteConfig.getLong("appUpdateStrategy") }

    val guideAppList by lazy { RemoteConfigHolder.remoteConfig.getString("guideAppList") }

    /**
     * The Long is narrowed with toInt, so values outside Int range wrap.
     */
    val vibrationStrong by lazy { RemoteConfigHolder.remoteConfig.getLong("vibrationStrong").toInt() }

    val adsChangeSetting by lazy { RemoteConfigHolder.remoteConfig.getBoolean("adsChangeSetting") }

    val adsNativeGameMenu by lazy { RemoteConfigHolder.remoteConfig.getBoolean("adsNativeGameMenu") }

    val adsGameMenuClick by lazy { RemoteConfigHolder.remoteConfig.getBoolean("adsGameMenuClick") }

    val adsBannerGaming by lazy { RemoteConfigHolder.remoteConfig.getBoolean("adsBannerGaming") }

    /** The Discover posters: a JSON array of RemoteGuideBean. */
    fun getRemoteDiscover(): String = RemoteConfigHolder.remoteConfig.getString("remoteDiscover")

    /** The URL of Discover's shop page; empty hides it. */
    fun getRemoteDiscoverTitle(): String = RemoteConfigHolder.remoteConfig.getString("remoteDiscoverTitle")
}
