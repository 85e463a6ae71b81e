package app.config

import android.annotation.SuppressLint

import e.d.d.h_2
import e.d.d.v.j_2
import e.d.d.v.l_2

object RemoteConfigHolder {

    // Default remote config instance of the default Firebase app
    @JvmField
    @SuppressLint("StaticFieldLeak")
    val remoteConfig: j_2 = h_2.b().let { app ->
        app.a()
        // Runs once, on first access to RemoteConfigHolder.
        app.d_4.a(l_2::class.java).c()
    }
}
