/*
 * Counts touch-downs on the hint view and removes the hint from its parent once the shared counter
 * passes five, so the sixth press removes it.
 */
package app.rotation.guide

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

// Removes the rotation hint once it has been touched down more than five times
@SuppressLint("ClickableViewAccessibility")
class OverlayTouchListener(
    val touchCount: Ref.IntRef,
    val overlay: RotationOverlay,
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        with(overlay) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchCount.element++
                if (touchCount.element > 5) {
                    // Clearing hintView makes the removal happen only once; later presses just
                    // raise the count.
                    hintView?.let {
                        parentView.removeView(it)
                        hintView = null
                    }
                }
            }
            // Every event is consumed, so touches never reach the views underneath the hint.
            return true
        }
    }
}
