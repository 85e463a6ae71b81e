/*
 * Walks the app's screens in a loop. Each pass builds the activity named by the current intent,
 * gives it three seconds of looper time and snapshots its decor view. It then takes the next
 * intent that activity started, and the loop ends when it started none.
 */
package nes.emulator.game.mario

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import java.time.Duration
import nes.emulator.game.mario.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): launches the app at its splash in Robolectric and follows the
 * screens it opens, printing each one's class and writing its screenshot to target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // The package given is the application id, which is not the Kotlin package the activity
        // class is in.
        var intent: Intent? = Intent().setClassName("nes.emulator.game.maria", SplashActivity::class.java.name)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            println("screen: ${cls.name}")
            val view = activity.window.decorView
            // createBitmap throws on a zero width or height, as an unmeasured decor view would
            // give.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/screens").mkdirs()
            // Files are named by simple class name, so a screen reached twice keeps only its last
            // snapshot.
            File("target/screens/${cls.simpleName}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            intent = shadowOf(activity).nextStartedActivity
        }
    }
}
