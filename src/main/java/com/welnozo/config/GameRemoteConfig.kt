/*
 * Reads two remote config values lazily, so each is fetched once on first access and then kept.
 */
package com.welnozo.config

import app.config.RemoteConfigHolder

object GameRemoteConfig {
    val isShowStrategyPage by lazy {
        RemoteConfigHolder.remoteConfig.getBoolean("enableStrategyPage")
    }

    val gameStrategyList by lazy {
        RemoteConfigHolder.remoteConfig.getString("gameStrategyList")
    }
}
