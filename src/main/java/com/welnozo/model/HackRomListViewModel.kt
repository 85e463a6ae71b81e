/*
 * Holds the hack-ROM list page state, starting Idle, and fills it from the repository's
 * romVariants when loadRoms runs. The state turns Loading at once, then an IO coroutine publishes
 * Loaded with one RomData per variant. The nested AdSlot receives the same MutableStateFlow and
 * decides the ad's grid index; loadAd only delegates to it.
 */
package com.welnozo.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.welnozo.state.RomListPageState
import app.rom.config.RomConfigRepository
import core.romlist.state.Idle
import core.romlist.state.Loaded
import core.romlist.state.Loading
import core.romlist.viewmodel.BaseRomListViewModel
import core.util.ext.calculateSpanCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.log.AppLog
import nes.emulator.game.maria.R

class HackRomListViewModel(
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
            app.getString(R.string.ad_rom_list_native2),
            app,
            romListState,
        )

    class AdSlot(
        id: String,
        application: Application,
        romListState: MutableStateFlow<RomListPageState>,
    ) : BaseRomListViewModel.AdController(id, application, romListState) {
        // Returns position clamped to maxIndex. Example: colNum 1 gives defSpanCount 3 and
        // maxIndex 3, so position 5 becomes 3; colNum 3 gives 1 * 3 = 3, and position 2 stays 2.
        override fun getAdPosition(
            context: Context,
            position: Int,
        ): Int {
            val colNum = calculateSpanCount(context, 480)
            // The ad follows the first row, or the first three rows on narrow screens.
            val defSpanCount = (if (colNum < 2) 4 else 2) - 1
            val maxIndex = defSpanCount * colNum
            return if (position < maxIndex) {
                position
            } else {
                maxIndex
            }
        }

        override fun tag() = "vHackRomListViewModel"
    }

    override fun loadAd() {
        adSlot.load()
    }

    override fun loadRoms() {
        // Loading is set synchronously below, so a second call made while the coroutine is still
        // running stops here.
        if (state.value.loadState == Loading) {
            AppLog.e("vHackRomListViewModel", "loadRoms failed already loading")
            return
        }
        romListState.value = RomListPageState(Loading, listOf())
        viewModelScope.launch(Dispatchers.IO) {
            // Replaces the whole state, list included, and this write happens on the IO thread.
            romListState.value =
                RomListPageState(
                    Loaded,
                    romsConfig.romVariants.asSequence().map { RomListPageState.RomData(it) }.toMutableList(),
                )
        }
    }
}
