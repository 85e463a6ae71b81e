package core.util.ext

import android.content.Context
import common.kit.ui.ViewUtils

/**
 * How many items [itemDp] wide fit across the screen; at least one.
 */
fun calculateSpanCount(context: Context, itemDp: Int): Int =
    maxOf(1, context.resources.displayMetrics.widthPixels / ViewUtils.dp(context, itemDp))
