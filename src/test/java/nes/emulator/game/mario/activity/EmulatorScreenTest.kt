/*
 * Tests the rotation hint of MyNesEmulatorActivity. The hint view iv_screen is looked up in the
 * activity's group, so null means it was removed. One test idles the looper until the hint's
 * animations end and checks the fake time spent; the other removes the hint with touches.
 */
package nes.emulator.game.mario.activity

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import java.io.File
import nes.emulator.game.maria.R
import nostalgia.framework.ui.gamegallery.GameDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmulatorScreenTest {
    // created only: Robolectric's idle runs animations to their end
    private fun open(): MyNesEmulatorActivity = Robolectric.buildActivity(
        MyNesEmulatorActivity::class.java,
        Intent().putExtra("game", GameDescription(File("/roms/dr.mario.nes"))),
    ).create().get()

    private fun hint(activity: MyNesEmulatorActivity) = activity.group.findViewById<android.view.View>(R.id.iv_screen)

    private fun touchDown(view: android.view.View) {
        val time = SystemClock.uptimeMillis()
        // A bare ACTION_DOWN at (1,1); no UP is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    }

    @Test
    fun theRotationHintShowsOnceAndGoesAfterItsEleventhAnimation() {
        val activity = open()
        assertNotNull(hint(activity))
        val start = SystemClock.uptimeMillis()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(hint(activity))
        // a first run of 1.2 s + 1.5 s, then ten replays of 0.8 s + 1.5 s
        assertTrue(SystemClock.uptimeMillis() - start in 2700L + 10 * 2300 until 2700L + 11 * 2300)

        // A second screen opened in the same test shows no hint, so the shown state outlives one
        // activity.
        assertNull(hint(open()))
    }

    @Test
    fun theSixthTouchRemovesTheHint() {
        val activity = open()
        val overlay = hint(activity).parent as android.view.View
        repeat(5) { touchDown(overlay) }
        assertNotNull(hint(activity))
        touchDown(overlay)
        assertNull(hint(activity))
    }
}
