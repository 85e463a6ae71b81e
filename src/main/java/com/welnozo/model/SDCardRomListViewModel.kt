/*
 * Builds the SD-card ROM list page from game files read through DBManager's DAO, sorted by name.
 * loadRoms sets Loading at once, then an IO coroutine queries the DAO, sorts the files, wraps each
 * one as a RomItem and publishes Loaded. The nested AdSlot shares the same MutableStateFlow and
 * picks the ad's grid index; loadAd only calls its load.
 */
package com.welnozo.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.welnozo.db.DBManager
import core.util.ext.calculateSpanCount
import com.welnozo.state.RomListPageState
import core.romlist.state.Idle
import core.romlist.state.Loaded
import core.romlist.state.Loading
import core.romlist.viewmodel.BaseRomListViewModel
import java.text.Collator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.log.AppLog
import nes.emulator.game.maria.R

class SDCardRomListViewModel(private val app: Application) : BaseRomListViewModel(app) {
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
            app.getString(R.string.ad_rom_list_native3),
            app,
            romListState,
        )

    class AdSlot(
        id: String,
        application: Application,
        romListState: MutableStateFlow<RomListPageState>,
    ) : BaseRomListViewModel.AdController(id, application, romListState) {
        // Returns position clamped to maxIndex. Example: colNum 2 gives defSpanCount 2 and
        // maxIndex 4, so position 7 becomes 4; colNum 5 gives 1 * 5 = 5.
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

        override fun tag() = "SDCardRomListViewModel"
    }

    override fun loadAd() {
        adSlot.load()
    }

    override fun loadRoms() {
        // Loading is set synchronously below, so a call made while the query runs stops here.
        if (state.value.loadState == Loading) {
            AppLog.e("SDCardRomListViewModel", "loadRoms failed already loading")
            return
        }
        romListState.value = RomListPageState(Loading, listOf())
        viewModelScope.launch(Dispatchers.IO) {
            // Collator uses the default locale's collation, so names are ordered by its rules
            // rather than by raw character codes.
            val comparator = Collator.getInstance()
            val romFiles =
                DBManager.getGameFileDao()
                    .getGameFiles()
                    .asSequence()
                    .sortedWith { first, second -> comparator.compare(first.name, second.name) }
                    .map { RomListPageState.RomItem(it) }
                    .toMutableList()
            AppLog.d("SDCardRomListViewModel", "loadRoms size = ${romFiles.size}")
            romListState.value = RomListPageState(loadState = Loaded, romFiles)
        }
    }
}
