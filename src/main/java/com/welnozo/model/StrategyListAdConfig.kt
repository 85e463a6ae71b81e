/*
 * Ad controller for the strategy ROM list that decides at which list index the native ad is
 * inserted.
 */
package com.welnozo.model

import android.app.Application
import android.content.Context
import core.romlist.viewmodel.BaseRomListViewModel
import core.util.ext.calculateSpanCount
import com.welnozo.state.RomListPageState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.min

class StrategyListAdConfig(
    title: String,
    application: Application, mutableState: MutableStateFlow<RomListPageState>
) : BaseRomListViewModel.AdController(title, application, mutableState) {
    override fun tag(): String = "StrategyListViewModel"

    /**
     * With span 4 or more the ad goes after one row, e.g. span 4 gives 4. With span 3 or less it
     * goes after two rows, e.g. span 3 gives 6.
     */
    override fun getAdPosition(context: Context, showCount: Int): Int {
        val spanCount = calculateSpanCount(context, 175)
        val rowCount = if (spanCount > 3) 2 else 3
        // never past the number of items shown
        return min(showCount, (rowCount - 1) * spanCount)
    }

}
