/*
 * Shows the first launch's scan progress. It starts the view model's scan and mirrors its status
 * text and count into two TextViews. Once the state reaches FINISHED, it clears the
 * flashScanEnabled flag and replaces itself with HomeActivity. Both collectors run on the
 * activity's lifecycleScope.
 */
package com.welnozo.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.common.AppGlobals
import app.web.BaseActivity
import com.welnozo.fragment.FlashScanRomViewModel
import com.welnozo.state.ScanRomsPageState
import kotlinx.coroutines.launch
import nes.emulator.game.maria.R

/**
 * The first launch's quick scan over the bundled ROMs; Home follows when it has finished.
 */
class FlashScanRomsActivity : BaseActivity() {
    private val viewModel: FlashScanRomViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_scan_progress)
        val statusView: TextView = findViewById(R.id.tv_status)
        val countView: TextView = findViewById(R.id.tv_count)
        lifecycleScope.launch {
            viewModel.statusMessageFlow.collect { statusView.text = it }
        }
        lifecycleScope.launch {
            viewModel.scanStateFlow.collect {
                countView.text = getString(R.string.scan_count, it.scanCount)
                if (it.scanState == ScanRomsPageState.ScanState.FINISHED) {
                    statusView.setText(R.string.scan_finished)
                    // The flag is written to prefs, so it stays false on later launches.
                    AppGlobals.flashScanEnabled = false
                    startActivity(Intent(this@FlashScanRomsActivity, HomeActivity::class.java))
                    finish()
                }
            }
        }
        // Only a fresh start begins the scan. After a recreation, the view model (which outlives
        // the activity) still holds the scan, and the collectors pick up its current state.
        if (savedInstanceState == null) {
            viewModel.startScan()
        }
    }
}
