/*
 * Restarts the hint's rotation animation each time it ends and removes the hint once the end count
 * passes ten. Counting the first run, the animation plays eleven times before removal.
 */
package app.rotation.guide

import android.animation.Animator
import android.animation.ObjectAnimator
import kotlin.jvm.internal.Ref

// Replays the rotation animation until it has run more than ten times, then removes the hint
class RotationAnimatorListener(
    val animationCount: Ref.IntRef,
    val overlay: RotationOverlay,
    val animator: ObjectAnimator,
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        animationCount.element++
        if (animationCount.element > 10) {
            // If a touch already removed the hint, hintView is null and nothing more happens.
            overlay.hintView?.let {
                overlay.parentView.removeView(it)
                overlay.hintView = null
            }
        } else {
            // Each replay waits 800 ms, shorter than the first run's delay set by the activity.
            animator.startDelay = 800L
            animator.start()
        }
    }

    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
