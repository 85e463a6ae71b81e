/*
 * Extends the NES emulator screen with a one-time rotation hint drawn over the container group. On
 * the first launch it inflates the hint, adds it to the container, starts a rotation animation and
 * attaches two listeners with separate counters. Either listener can remove the hint: one after
 * the animation has ended eleven times, the other after six touch-downs. Whichever acts first
 * clears hintView, so the other finds nothing left to remove.
 */
package nes.emulator.game.mario.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import app.common.AppGlobals
import app.log.AppLog
import app.rotation.guide.OverlayTouchListener
import app.rotation.guide.RotationAnimatorListener
import app.rotation.guide.RotationOverlay
import kotlin.jvm.internal.Ref
import nes.emulator.game.maria.R
import nostalgia.appnes.NesEmulatorActivity

public class MyNesEmulatorActivity : NesEmulatorActivity() {
    override fun onTouchKeyPressedOver(code: Int, cc: Int) {
        super.onTouchKeyPressedOver(code, cc)
        // Each pressed-over key is logged at error level with both codes.
        AppLog.e(TAG, "onTouchKeyPressedOver code=$code cc=$cc")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val overlay = RotationOverlay(group)
        // The rotation hint is shown only once
        if (!AppGlobals.prefs().getBoolean("has_guided_rotation", false)) {
            // The layout is inflated with attachToRoot false and then added by hand, so the view
            // can also be stored as hintView.
            LayoutInflater.from(overlay.parentView.context).inflate(R.layout.widget_screen_rotation, overlay.parentView, false).apply {
                overlay.parentView.addView(this)
                overlay.hintView = this
                val screenView = findViewById<ImageView>(R.id.iv_screen)
                val animationCount = Ref.IntRef()
                // Turns the screen image from 0 to -90 degrees over 1.5 s, after a 1.2 s delay.
                ObjectAnimator.ofFloat(screenView, "rotation", 0.0f, -90.0f).apply {
                    duration = 1500L
                    startDelay = 1200L
                    start()
                    // The listener is added after start(), but it still receives the end event
                    // about 2.7 s later.
                    addListener(RotationAnimatorListener(animationCount, overlay, this))
                }
                setOnTouchListener(OverlayTouchListener(Ref.IntRef(), overlay))
            }
            // The flag is saved as soon as the hint is added, so a later launch never shows it
            // again, even if this one is closed before the animation finishes.
            AppGlobals.prefs().edit().putBoolean("has_guided_rotation", true).apply()
        }

    }

    companion object {
        private const val TAG = "vzMyNesEmulatorActivity"
    }
}
