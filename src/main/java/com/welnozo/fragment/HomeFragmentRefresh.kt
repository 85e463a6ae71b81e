/*
 * Recomputes which home pages are enabled from two sources: whether the database has records, and
 * a remote config flag. The adapter is rebuilt only if either flag changed. The flag checks run on
 * the caller's dispatcher, while the list rebuild and notify run on Main. Enabled pages keep their
 * order from pageStates.
 */
package com.welnozo.fragment

import com.welnozo.adapter.PageState
import com.welnozo.config.GameRemoteConfig
import com.welnozo.db.DBManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.log.util.d

suspend fun HomeFragment.refreshPageList() {
    var hasChanged = false
    val newDbConfig = DBManager.getInstance().hasRecords()
    if (newDbConfig != dbPageState.enabled) {
        dbPageState.enabled = newDbConfig
        hasChanged = true
    }

    val newRemoteValue = GameRemoteConfig.remotePageEnabled.value
    if (newRemoteValue != remotePageState.enabled) {
        remotePageState.enabled = newRemoteValue
        hasChanged = true
    }

    "vzHomeFragment".d("refreshPageList hasChange=$hasChanged")
    // Returning early when nothing changed avoids a full adapter refresh.
    if (!hasChanged) {
        return
    }

    withContext(Dispatchers.Main) {
        val newPageList = ArrayList<PageState>()
        for (item in pageStates) {
            if (item.enabled) {
                newPageList.add(item)
            }
        }
        pageAdapter.pages = newPageList
        pageAdapter.notifyDataSetChanged()
    }
}
