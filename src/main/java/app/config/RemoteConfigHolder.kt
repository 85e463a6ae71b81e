package app.config

import android.annotation.SuppressLint

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfigHolder {

    // Default remote config instance of the default Firebase app
    @JvmField
    @SuppressLint("StaticFieldLeak")
    // Runs once, on first access to RemoteConfigHolder.
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}
