/*
 * Runs and shows a storage scan. Two collectors tied to the view's lifecycle mirror the view
 * model's status text and its counts. The scan begins only while the view model is still IDLE, so
 * a recreated view resumes showing the running or finished scan instead of starting another.
 */
package com.welnozo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.common.ui.BaseFragment
import com.lib.file.FileScanner
import com.welnozo.model.ScanRomsViewModel
import com.welnozo.state.ScanRomsPageState
import kotlinx.coroutines.launch
import nes.emulator.game.maria.R

/**
 * The scan screen's content: scans storage for ROMs and shows the status line and the counts.
 */
class ScanRomsFragment : BaseFragment() {
    private val viewModel: ScanRomsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.layout_scan_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusView: TextView = view.findViewById(R.id.tv_status)
        val countView: TextView = view.findViewById(R.id.tv_count)
        // Using viewLifecycleOwner stops the collection when the view is destroyed, so an old
        // view's TextViews are not written to.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.status.collect { statusView.text = it }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.scanState.collect {
                // Joins the found count and the invalid count, each from its own string resource,
                // with two spaces between them.
                countView.text = getString(R.string.scan_count, it.scanCount) + "  " +
                    getString(R.string.scan_invalid_count, it.invalidCount)
                if (it.scanState == ScanRomsPageState.ScanState.FINISHED) {
                    statusView.setText(R.string.scan_finished)
                }
            }
        }
        // Reads the current value directly, so a scan that is SCANNING or FINISHED is not
        // restarted.
        if (viewModel.scanState.value.scanState == ScanRomsPageState.ScanState.IDLE) {
            // Assigned just before startScan, built with the view model's own filenameFilter.
            viewModel.scanner = FileScanner(viewModel.filenameFilter)
            viewModel.startScan()
        }
    }
}
