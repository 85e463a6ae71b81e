/*
 * Feeds each UI state into DiscoverFragment: it stores shopUrl, replaces the grid items only when
 * they differ, then tries a non-forced web load.
 */
package com.welnozo.fragment

import app.web.UiState
import kotlinx.coroutines.flow.FlowCollector
import app.log.e

class ResumedStateCollector(private val fragment: DiscoverFragment): FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        "vzDiscoverFragment".e("initData Lifecycle RESUMED")

        fragment.shopUrl = value.shopUrl
        val adapter = fragment.adapter
        val newActions = value.items
        // List equality is element-wise, so an equal list skips the refresh.
        if (newActions != adapter.items) {
            adapter.items = newActions
            adapter.notifyDataSetChanged()
        }
        fragment.loadShopWeb(false)
    }

}
