/*
 * Supplies the shared ROM-list base class with its layout, adapter, view model and item width, and
 * handles taps on list entries. The adapter is built once in a field and returned on every
 * provideAdapter call, while the view model is scoped to this fragment. Taps branch on the
 * PageItem subtype: ROM entries open through openRom and guide entries launch or install their
 * app, and both log a CLICK_ROM event tagged with their type. On every resume a background
 * coroutine checks whether one other app package is installed and logs an analytics event if it
 * is.
 */
package com.welnozo.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.welnozo.model.RomListViewModel
import com.welnozo.state.RomListPageState
import com.welnozo.adapter.RomListAdapter
import core.romlist.viewmodel.BaseRomListViewModel
import app.analytics.AnalyticsHelper
import common.kit.ui.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nes.emulator.game.maria.R
import app.log.AppLog

open class RomListFragment : BaseRomListFragment() {

    private val viewModel: RomListViewModel by viewModels()
    /**
     * Created with the fragment and public, so every provideAdapter call returns this same
     * instance; StrategyListFragment builds its own RomAdapter rather than sharing this one.
     */
    val adapter: RomAdapter = RomAdapter()

    companion object {
        // Takes only a context: the 175 dp size is fixed here, and the converted pixel value
        // becomes the item width.
        fun dpToPx(context: Context): Int {
            return ViewUtils.dp(context, 175)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rom_list
    }

    /**
     * Overrides only view-holder creation and span rules, so binding and view-type assignment come
     * from RomListAdapter.
     */
    class RomAdapter() : RomListAdapter() {

        // Every view type other than 1 spans the full row.
        override fun isFullSpan(position: Int): Boolean {
            val viewType = getItemViewType(position)
            return viewType != 1
        }

        // 2 and 3 are native ad layouts, 4 the ROM ad item, anything else a plain ROM item.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Types 2 and 3 both produce a NativeHolder and differ only in layout size, and any
            // type not listed, including 1, falls through to the ROM item layout.
            return when (viewType) {
                2 -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.gnt_native_small_normal, parent, false)
                    NativeHolder(itemView)
                }
                3 -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.gnt_native_medium_normal, parent, false)
                    NativeHolder(itemView)
                }
                4 -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.ads_native_rom_item2, parent, false)
                    AdViewHolder(itemView)
                }
                else -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_rom, parent, false)
                    RomViewHolder(itemView)
                }
            }
        }
    }

    override fun provideAdapter(): RomListAdapter {
        return adapter
    }

    override fun onResume() {
        super.onResume()

        // The package lookup runs on the IO dispatcher to keep it off the main thread, and
        // lifecycleScope cancels it if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            val isAppInstalled = AppUtils.isAppInstalled("com.game.solitaire.skipbo")
            if (isAppInstalled) {
                val params = Bundle().apply {
                    putString("main", "true")
                }
                // Nothing is logged when the package is absent, and because this runs on each
                // resume the event can fire many times in one session.
                AnalyticsHelper.analytics.logEvent("INSTALLED_SKIPO", params)
                AppLog.debug("AnalyticsMgr", "event INSTALLED_SKIPO:true")
            }
        }
    }

    override fun getItemWidth(context: Context): Int {
        return dpToPx(context)
    }

    override fun provideViewModel(): BaseRomListViewModel {
        return viewModel
    }

    /**
     * Only RomData and AppGuideData entries do anything.
     */
    override fun onItemClick(activity: FragmentActivity, data: RomListPageState.PageItem) {
        when (data) {
            is RomListPageState.RomData -> {
                openRom(activity, data)
                // The type value "normal" separates ROM taps from guide-app taps under the same
                // CLICK_ROM event name.
                AnalyticsHelper.logEvent("CLICK_ROM", mapOf("main" to data.rom.name, "type" to "normal"))
            }

            is RomListPageState.AppGuideData -> {
                data.app.launchOrInstallApp(activity)
                AnalyticsHelper.logEvent("CLICK_ROM", mapOf("main" to data.app.name, "type" to "guideApp"))
            }

            else -> {
                // Any other PageItem, such as a strategy entry, only logs an error and nothing
                // opens.
                AppLog.error("vzRomListFragment", "onItemClick error $data")
            }
        }
    }
}
