/*
 * Plays a timed scan animation over the configured ROM list. startScan steps through each entry,
 * publishing a status line and a running count. It then publishes FINISHED with the total. The UI
 * reads both flows, and the scan state starts out as SCANNING.
 */
package com.welnozo.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.common.util.ellipsize
import app.rom.config.RomConfigRepository
import com.welnozo.state.ScanRomsPageState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import nes.emulator.game.maria.R
import nostalgia.framework.bean.RomConfigBean

class FlashScanRomViewModel(
    private var romsConfig: RomConfigRepository,
    val app: Application,
) : AndroidViewModel(app) {

    /**
     * Empty until the first ROM is reached.
     */
    private val statusMessage = MutableStateFlow("")
    val statusMessageFlow: StateFlow<String> = statusMessage


    private val scanState = MutableStateFlow(
        ScanRomsPageState(
            scanState = ScanRomsPageState.ScanState.SCANNING
        )
    )
    val scanStateFlow: StateFlow<ScanRomsPageState> = scanState


    fun startScan() {
        viewModelScope.launch {

            val scanning: String = app.getString(R.string.Scanning)
            val roms: List<RomConfigBean> = romsConfig.romConfigs
            val totalCount: Int = roms.size
            // spread a fixed total scan animation time over all roms
            val delayTime: Long = 1500L / (roms.size + 1)
            roms.forEachIndexed { i, bean ->
                statusMessage.value = scanning + ": " + bean.name.ellipsize(20)
                // scanCount is 1-based, so the last step equals totalCount.
                scanState.value = ScanRomsPageState(
                    scanState = ScanRomsPageState.ScanState.SCANNING,
                    scanCount = i + 1
                )
                if (delayTime > 0) {
                    delay(delayTime)
                }
            }
            scanState.value = ScanRomsPageState(
                scanState = ScanRomsPageState.ScanState.FINISHED,
                scanCount = totalCount
            )
        }
    }
}
