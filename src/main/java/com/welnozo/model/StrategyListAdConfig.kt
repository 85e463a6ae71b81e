package com.welnozo.model

import android.app.Application
import android.content.Context
import app.game.base.RomListBaseViewModel
import com.welnozo.fragment.RomListFragment
import com.welnozo.state.RomListPageState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.min

class StrategyListAdConfig(
    title: String,
    application: Application, mutableState: MutableStateFlow<RomListPageState>
) : RomListBaseViewModel.AdConfig(title, application, mutableState) {
    override fun logTag(): String = "StrategyListViewModel"

    /**
     * With spanCount 4 there are 2 rows, giving position 4. With spanCount 3 there are 3 rows,
     * giving position 6.
     */
    override fun adPosition(context: Context, showCount: Int): Int {
        val spanCount = RomListFragment.dpToPx(context)
        val rowCount = if (spanCount > 3) 2 else 3
        // never past the number of items shown
        return min(showCount, (rowCount - 1) * spanCount)
    }

}
