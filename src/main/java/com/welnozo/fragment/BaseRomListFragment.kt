package com.welnozo.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.welnozo.adapter.RomListAdapter

suspend fun BaseRomListFragment.collectRomList(adapter: RomListAdapter){
    // Collection stops below STARTED and restarts each time the fragment returns to it.
    repeatOnLifecycle(Lifecycle.State.STARTED){
        viewModel.pageState.collect {
            val items = it.items
            // Skips refresh when the list is equal to the one shown.
            if (items != adapter.items) {
                adapter.items = items
                adapter.notifier.refresh()
            }
        }
    }
}
