/*
 * Holds the parent container and the hint view that the listeners remove.
 */
package app.rotation.guide

import android.view.View
import android.view.ViewGroup

class RotationOverlay(
    val parentView: ViewGroup,
) {
    var hintView: View? = null
}
