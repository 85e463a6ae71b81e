package com.welnozo.state

/**
 * A scan's phase, the ROMs counted so far and the stored rows found invalid.
 */
data class ScanRomsPageState(
    val scanState: ScanState,
    val scanCount: Int = 0,
    val invalidCount: Int = 0,
) {
    enum class ScanState {
        IDLE,
        SCANNING,
        FINISHED
    }
}
