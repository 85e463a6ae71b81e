package com.lib.firebase.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Being a function object, this can be passed wherever a (FirebaseRemoteConfigSettings.Builder) -> Unit is expected.
 */
object RemoteConfigSettingsInitializer : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(settings: FirebaseRemoteConfigSettings.Builder) {
        settings.minimumFetchIntervalInSeconds = 3600L
    }
}
