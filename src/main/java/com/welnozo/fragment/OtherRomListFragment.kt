/*
 * Lists ROM files found on device storage and starts the emulator on the clicked file, logging
 * each click as an sdcard type. It draws its data from SDCardRomListViewModel and uses the adapter
 * inherited from RomListFragment.
 */
package com.welnozo.fragment

import android.content.Context
import androidx.fragment.app.viewModels
import app.analytics.AnalyticsHelper
import core.romlist.viewmodel.BaseRomListViewModel
import com.welnozo.activity.DLActivity
import com.welnozo.model.SDCardRomListViewModel
import com.welnozo.state.RomListPageState
import androidx.fragment.app.FragmentActivity
import java.io.File
import app.log.AppLog
import nes.emulator.game.maria.R

class OtherRomListFragment : RomListFragment() {

    private val sdCardViewModel by viewModels<SDCardRomListViewModel>()

    override fun provideViewModel(): BaseRomListViewModel {
        return sdCardViewModel
    }

    /**
     * Returns the same instance as provideViewModel.
     */
    fun getListViewModel(): BaseRomListViewModel {
        return sdCardViewModel
    }

    override fun getLayoutId() = R.layout.fragment_rom_list

    override fun provideAdapter() = adapter

    override fun getItemWidth(context: Context) = super.getItemWidth(context)

    override fun onItemClick(activity: FragmentActivity, data: RomListPageState.PageItem) {
        if (data is RomListPageState.RomItem) {
            val romData = data.rom
            // The File is built from the path only when missing and stored back on the rom, so
            // later clicks reuse it and the non-null assertion below holds.
            if (romData.file == null) {
                romData.file = File(romData.path)
            }
            // pageRouter, inherited from the base fragment, is passed along with the file to
            // launch the emulator.
            DLActivity
                .startEmulator(
                    activity, pageRouter, romData.file!!
                )

            AnalyticsHelper.logEvent(
                "CLICK_ROM",
                mapOf(
                    "main" to data.title(),
                    "type" to "sdcard"
                )
            )

        } else {
            // Any page item that is not a RomItem only produces an error log.
            AppLog.e("vzOtherRomListFragment", "onItemClick error $data")
        }
    }
}
