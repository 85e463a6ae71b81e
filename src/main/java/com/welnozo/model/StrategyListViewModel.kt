/*
 * Loads the strategy list from a remote-config JSON value and pairs each entry with the matching
 * local ROM config, if there is one. Results go into one MutableStateFlow that starts at Loading
 * with an empty list. The same flow is passed to StrategyListAdConfig, so the ad controller and
 * this loader share the state the screen reads.
 */
package com.welnozo.model

import android.app.Application
import app.common.util.fromJson
import core.romlist.viewmodel.BaseRomListViewModel
import app.rom.RomConfigProvider
import core.romlist.state.Loaded
import core.romlist.state.Loading
import com.welnozo.config.GameRemoteConfig
import com.welnozo.state.RomListPageState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.log.AppLog
import nes.emulator.game.maria.R
import nostalgia.framework.bean.GameStrategyListBean

class StrategyListViewModel(
    private val romsConfig: RomConfigProvider,
    private val app: Application,
) : BaseRomListViewModel(app) {

    private val mutableState: MutableStateFlow<RomListPageState> = MutableStateFlow(
        RomListPageState(Loading, listOf())
    )
    override val state: StateFlow<RomListPageState> = mutableState

    /**
     * Returns the same flow as state.
     */
    fun pageState(): StateFlow<RomListPageState> {
        return state
    }

    /**
     * Declared after mutableState because property initializers run in order, and an earlier
     * declaration would receive it before it is set.
     */
    private val adConfig = StrategyListAdConfig(app.getString(R.string.ad_rom_list_native4), app, mutableState)
    override fun loadAd() {
        adConfig.load()
    }

    /**
     * The list comes from a JSON string in remote config. When it is invalid the state is left
     * unchanged, so it stays at Loading if nothing else has set it.
     */
    override fun loadRoms() {
        // Parsing and the ROM config lookups run on the IO dispatcher, and StateFlow.value is
        // assigned from there.
        viewModelScope.launch(Dispatchers.IO) {
            val value = GameRemoteConfig.gameStrategyList
            val bean = value.fromJson(GameStrategyListBean::class.java)
            // Comparing with true also treats a null parse result as invalid.
            if (bean?.isValid() == true) {
                // Null entries are dropped before mapping. Each item carries the bean's shared
                // rootpath, its own entry and whatever findRomConfig returns for its filename.
                val list = bean.data
                    .asSequence()
                    .filter { it != null }
                    .map {
                        val romConfig = romsConfig.findRomConfig(it.filename)
                        RomListPageState.StrategyData(bean.rootpath, it, romConfig)
                    }.toList()
                mutableState.value = RomListPageState(Loaded, list)
                AppLog.d("StrategyListViewModel", "loadRoms1 策略${list.size}")
            } else {
                AppLog.d("StrategyListViewModel", "loadRoms2 无效bean $bean")
            }
        }
    }

}
