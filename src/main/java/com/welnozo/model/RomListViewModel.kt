/*
 * Builds the main ROM list page state from the repository's romConfigs. When the installed-app
 * check succeeds, it also splices in guide-app entries parsed from remote config. loadRoms sets
 * Loading at once, then does all reading and merging in an IO coroutine and publishes one Loaded
 * state holding the merged list. The nested AdSlot shares the same MutableStateFlow and picks the
 * ad's index in the grid; loadAd only calls its load.
 */
package com.welnozo.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lib.firebase.config.BaseRemoteConfigHelper
import core.util.ext.calculateSpanCount
import com.welnozo.state.RomListPageState
import app.rom.config.RomConfigRepository
import core.romlist.state.Idle
import core.romlist.state.Loaded
import core.romlist.state.Loading
import core.romlist.viewmodel.BaseRomListViewModel
import app.common.util.fromJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.log.AppLog
import nes.emulator.game.maria.R
import nostalgia.framework.bean.AppGuideBean

class RomListViewModel(
    private val romsConfig: RomConfigRepository,
    private val app: Application,
) :
    BaseRomListViewModel(app) {
    private val romListState =
        MutableStateFlow(
            RomListPageState(
                loadState = Idle,
                listOf(),
            ),
        )
    override val state: StateFlow<RomListPageState> = romListState

    private val adSlot: AdSlot =
        AdSlot(
            app.getString(R.string.ad_rom_list_native1),
            app,
            romListState,
        )

    class AdSlot(
        id: String,
        application: Application,
        romListState: MutableStateFlow<RomListPageState>,
    ) : BaseRomListViewModel.AdController(id, application, romListState) {
        // Returns position clamped to maxIndex. Example: colNum 4 gives defSpanCount 1 and
        // maxIndex 4; colNum 3 gives 2 * 3 = 6, so position 8 becomes 6 and position 5 stays 5.
        override fun getAdPosition(
            context: Context,
            position: Int,
        ): Int {
            val colNum = calculateSpanCount(context, 175)
            // The ad follows the first row on wide grids, else the first two rows.
            val defSpanCount = (if (colNum > 3) 2 else 3) - 1
            val maxIndex = defSpanCount * colNum
            return if (position < maxIndex) {
                position
            } else {
                maxIndex
            }
        }

        override fun tag() = "RomListViewModel"
    }

    override fun loadAd() {
        adSlot.load()
    }

    override fun loadRoms() {
        // Loading is set synchronously below, so repeat calls during the IO work return here.
        if (state.value.loadState == Loading) {
            AppLog.e("RomListViewModel", "loadRoms failed already loading")
            return
        }
        romListState.value = RomListPageState(Loading, listOf())
        viewModelScope.launch(Dispatchers.IO) {
            val romsData: MutableList<RomListPageState.PageItem> =
                romsConfig.romConfigs.asSequence()
                    .map { RomListPageState.RomData(it) }.toMutableList()
            // Stays false if the check throws; the exception goes to Crashlytics and loading
            // continues without guide apps.
            var useAppList = false
            // Guide apps are only listed when Google Play is installed.
            try {
                useAppList = AppUtils.isAppInstalled("com.android.vending")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            if (useAppList) {
                val guideAppList =
                    BaseRemoteConfigHelper.guideAppList.fromJson(
                        Array<AppGuideBean>::class.java,
                    )
                        ?.map { RomListPageState.AppGuideData(it) }
                        ?.toList()
                // Guide apps go in at index 2, after the second ROM, or at the end when there are
                // fewer than two ROMs. With 1 ROM they start at index 1; with 5 they start at 2
                // and push ROMs 3 to 5 after them. A null parse result adds nothing.
                var guideIndex = 3 - 1
                guideAppList?.let {
                    romsData.addAll(if ((romsData.size < guideIndex)) romsData.size else guideIndex, it)
                }
            }
            romListState.value =
                RomListPageState(
                    loadState = Loaded,
                    romsData,
                )
        }
    }
}
