package app.web

import android.net.Uri
import nostalgia.framework.bean.RemoteGuideBean

/**
 * The Discover screen: its shop page URL and its posters.
 */
data class UiState(
    val shopUrl: String = "",
    val items: List<DiscoverItem> = listOf(),
) {
    data class DiscoverItem(
        val name: String,
        val imgUri: Uri,
        val bean: RemoteGuideBean? = null,
    )
}
