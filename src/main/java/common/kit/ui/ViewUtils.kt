package common.kit.ui

import android.content.Context

object ViewUtils {
    /**
     * [dp] density-independent pixels in pixels of this screen.
     */
    fun dp(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
