package core.romlist.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import app.log.AppLog
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.welnozo.state.RomListPageState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A list page's view model: its state, and the loads of its items and of its native ad.
 */
abstract class BaseRomListViewModel(app: Application) : AndroidViewModel(app) {
    abstract val state: StateFlow<RomListPageState>

    abstract fun loadAd()

    abstract fun loadRoms()

    /**
     * Loads the native ad of ad unit [id] and places it in the list of [state] at getAdPosition.
     */
    abstract class AdController(
        private val id: String,
        private val application: Application,
        private val state: MutableStateFlow<RomListPageState>,
    ) {
        abstract fun getAdPosition(context: Context, position: Int): Int

        abstract fun tag(): String

        fun load() {
            AdLoader.Builder(application, id)
                .forNativeAd { ad ->
                    val page = state.value
                    val items = page.items.toMutableList()
                    val position = getAdPosition(application, items.size)
                    items.add(position, RomListPageState.AdItem(ad))
                    state.value = page.copy(items = items)
                    AppLog.d(tag(), "load onNativeAdLoaded position=$position")
                }
                .build()
                .loadAd(AdRequest.Builder().build())
        }
    }
}
