package app.update

import android.content.Context

import e.d.b.d.a
import e.d.b.e.a.a.b
import e.d.b.e.a.a.i_2
import e.d.b.e.a.a.t

class PlayUpdateManager(appContext: Context) {

    val appUpdateManager: b

    init {
        // The class lock makes concurrent constructions create a.a_4 once; later instances reuse
        // it.
        val appUpdateManager = synchronized(a::class.java) {
            if (a.a_4 == null) {
                // Falls back to the given context when applicationContext is null.
                val context1 = appContext.applicationContext ?: appContext
                val factoryNonNull = i_2(context1)
                a.a_4 = t(factoryNonNull)
            }
            a.a_4
        }
        this.appUpdateManager = appUpdateManager.f.zza() as b
    }
}
