/*
 * Builds the discover screen's item list and publishes it as one UiState through a StateFlow.
 * loadData runs in viewModelScope. It starts from the two bundled asset items, appends entries
 * parsed from the remote config JSON, and always ends with the COMING item. It then sets the state
 * together with the remote title.
 */
package com.welnozo.model

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.common.ext.CoroutineUtils
import app.common.util.fromJson
import app.web.UiState
import com.lib.firebase.config.BaseRemoteConfigHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import nostalgia.framework.bean.RemoteGuideBean

class DiscoverViewModel(
    private val application: Application,
) : AndroidViewModel(application) {

    /**
     * Backing flow. Only loadData writes it, and each call replaces the whole state.
     */
    private val mutableState = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = mutableState

    private val emptyUri by lazy { Uri.parse("") }
    private val localList by lazy {
        listOf(
            UiState.DiscoverItem(
                "SCAN",
                Uri.parse("file:///android_asset/img/discover/scan.png")
            ),
            UiState.DiscoverItem(
                "STRATEGY",
                Uri.parse("file:///android_asset/img/discover/strategy.png")
            )
        )
    }
    private val comingItem = UiState.DiscoverItem(
        "COMING",
        Uri.parse("file:///android_asset/img/discover/coming.png")
    )

    fun loadData() {
        viewModelScope.launch {
            // A fresh copy is made on each call, so the lazily built localList is never changed
            // and repeated loads do not pile up items.
            val list: MutableList<UiState.DiscoverItem> = localList.toMutableList()

            val json = BaseRemoteConfigHelper.getRemoteDiscover()
            // Remote items without any usable image are dropped
            val items = json.fromJson(Array<RemoteGuideBean>::class.java)
                ?.asSequence()
                ?.map {
                    // Image choice order is the bundled asset from imgLocalUrl, then the parsed
                    // imgUrl, then emptyUri as a marker for the filter below.
                    UiState.DiscoverItem(
                        it.name,
                        CoroutineUtils.assetUri(
                            application.assets,
                            it.imgLocalUrl
                        ) ?: it.imgUrl?.let(Uri::parse) ?: emptyUri,
                        it,
                    )
                }
                ?.filter { it.imgUri != emptyUri }
            // When fromJson yields null, the list holds only the local items followed by COMING.
            items?.let { list.addAll(it) }

            list.add(comingItem)
            mutableState.value = UiState(
                BaseRemoteConfigHelper.getRemoteDiscoverTitle(),
                list
            )
        }
    }
}
