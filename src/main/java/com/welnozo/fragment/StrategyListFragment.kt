/*
 * Lists strategy entries on the same list base, layout and adapter class as the ROM list, but
 * backed by a fragment-scoped StrategyListViewModel. Tapping a StrategyData item opens its web
 * page URI in StrategyWebActivity with the strategy title, and every other item type only logs an
 * error.
 */
package com.welnozo.fragment

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.welnozo.activity.StrategyWebActivity
import com.welnozo.model.StrategyListViewModel
import com.welnozo.state.RomListPageState
import com.welnozo.adapter.RomListAdapter
import core.romlist.viewmodel.BaseRomListViewModel
import app.web.WebPageActivity
import nes.emulator.game.maria.R
import app.log.AppLog

class StrategyListFragment : BaseRomListFragment() {

    private val viewModel: StrategyListViewModel by viewModels()
    /**
     * A separate RomAdapter instance, so view types and full-span rules match the ROM list.
     */
    private val adapter: RomListAdapter = RomListFragment.RomAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_rom_list
    }

    override fun provideAdapter(): RomListAdapter {
        return adapter
    }

    override fun getItemWidth(context: Context): Int {
        // This simply delegates, so the width is the base class default rather than the ROM list's
        // fixed 175 dp.
        return super.getItemWidth(context)
    }

    override fun provideViewModel(): BaseRomListViewModel {
        return viewModel
    }

    override fun onItemClick(activity: FragmentActivity, data: RomListPageState.PageItem) {
        when (data) {
            is RomListPageState.StrategyData -> {
                val webPageUri = data.webPageUri
                val title = data.strategy.title
                WebPageActivity.start(activity, webPageUri, StrategyWebActivity::class.java, title)
                AppLog.debug("vzStrategyListFragment", "onItemClick webPageUri=${webPageUri}")
            }

            else -> {
                AppLog.error("vzStrategyListFragment", "onItemClick error data=${data}")
            }
        }
    }
}
