package com.lib.firebase.config

import e.d.d.v.k_2

/**
 * Being a function object, this can be passed wherever a (k_2.b) -> Unit is expected.
 */
object RemoteConfigSettingsInitializer : (k_2.b) -> Unit {
    override fun invoke(settings: k_2.b) {
        settings.a = 3600L
    }
}
