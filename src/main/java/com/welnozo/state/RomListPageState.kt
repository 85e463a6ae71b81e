package com.welnozo.state

import android.net.Uri
import com.google.android.gms.ads.nativead.NativeAd
import com.welnozo.db.GameDbFileBean
import core.romlist.state.LoadState
import nostalgia.framework.bean.AppGuideBean
import nostalgia.framework.bean.GameStrategyListBean
import nostalgia.framework.bean.RemoteGuideBean
import nostalgia.framework.bean.RomConfigBean

/**
 * A list page: its load state and the items it shows.
 */
data class RomListPageState(
    val loadState: LoadState,
    val items: List<PageItem>,
) {
    /**
     * One cell of a list page. viewType 1 is a plain cell; other types span the row.
     */
    sealed class PageItem {
        open val viewType: Int = 1

        abstract fun title(): String

        /** The cell's picture, for Glide; null shows the placeholder. */
        open fun image(): Any? = null
    }

    /** A bundled ROM. */
    data class RomData(val rom: RomConfigBean) : PageItem() {
        override fun title() = rom.name
    }

    /** A ROM found on storage. */
    data class RomItem(val rom: GameDbFileBean) : PageItem() {
        override fun title() = rom.name
    }

    /** An app that the list recommends. */
    data class AppGuideData(val app: AppGuideBean) : PageItem() {
        override fun title() = app.name
        override fun image() = app.imgUrl
    }

    /** A remote guide entry with its picture. */
    data class GuideAppData(val bean: RemoteGuideBean, val imgUri: Uri?) : PageItem() {
        override fun title() = bean.name
        override fun image() = imgUri
    }

    /** A strategy page, with the bundled ROM it is about. */
    data class StrategyData(
        val rootpath: String,
        val strategy: GameStrategyListBean.Item,
        val romConfig: RomConfigBean?,
    ) : PageItem() {
        val webPageUri: Uri
            get() = Uri.parse(rootpath).buildUpon().appendQueryParameter("filename", strategy.filename).build()

        override fun title() = strategy.title
    }

    /** A native ad row. */
    data class AdItem(val ad: NativeAd) : PageItem() {
        override val viewType = 4
        override fun title() = ad.headline ?: ""
    }
}
