/*
 * Shows a grid of poster items and a web page, both driven by the view model's UI state.
 * onViewCreated wires the grid, builds a WebViewHelper that both web clients share, and asks the
 * view model to load. State is collected only while the fragment is resumed, through
 * ResumedStateCollector, which sets the adapter items and shopUrl and then calls
 * loadShopWeb(false). onDestroyView destroys the web view and clears the references and the URL,
 * so a recreated view starts from scratch.
 */
package com.welnozo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.common.ui.BaseFragment
import core.util.ext.calculateSpanCount
import com.welnozo.adapter.BaseRecyclerAdapter
import com.welnozo.adapter.BaseViewHolder
import app.web.UiState
import com.welnozo.model.DiscoverViewModel
import kotlinx.coroutines.launch
import nes.emulator.game.maria.R
import app.log.d
import app.log.e
import verygood.lib.web.WebViewHelper

class DiscoverFragment : BaseFragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null outside the view's
     * lifetime; loadShopWeb uses safe calls and does nothing then.
     */
    var webView: WebView? = null
    var webViewHelper: WebViewHelper? = null

    /**
     * Belongs to the fragment rather than the view, so its items outlive onDestroyView and are
     * compared against each new emission.
     */
    var adapter = PosterAdapter()

    private val viewModel: DiscoverViewModel by viewModels()

    /**
     * Empty means the shop page is disabled, and loadShopWeb then hides the web view.
     */
    var shopUrl: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        "vzDiscoverFragment".d("onCreateView.begin")
        return inflater.inflate(R.layout.fragment_discover, container , false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is destroyed before its reference is dropped, so its resources are
        // released.
        webView?.destroy()
        webView = null
        webViewHelper = null
        shopUrl = ""
    }

    override fun onResume() {
        super.onResume()
        "vzDiscoverFragment".d("onResume0")

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvMenu: RecyclerView = view.findViewById(R.id.rv_menu)
        rvMenu.layoutManager =
            GridLayoutManager(rvMenu.context, calculateSpanCount(rvMenu.context, 120))
        rvMenu.adapter = adapter
        adapter.onItemClickListener = DiscoverItemClickListener(this)

        val rootTipsError: ViewGroup = view.findViewById(R.id.root_tips_error)
        rootTipsError.setOnClickListener(RetryClickListener(this))
        val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
        val web: WebView = view.findViewById(R.id.web)
        val webviewHelper = WebViewHelper(requireActivity(), web)
        webviewHelper.setupWebView()
        webViewHelper = webviewHelper
        // Both clients get the same helper, and loadShopWeb reads that helper's state to decide
        // whether to load.
        web.webChromeClient = DiscoverWebChromeClient(webviewHelper, progressBar)
        web.webViewClient =   DiscoverWebViewClient(webviewHelper, rootTipsError, progressBar)
        webView = web
        // Loading starts before collection begins, so the first resumed collection can already see
        // the results.
        viewModel.loadData()


        lifecycleScope.launch {
            // Collection is cancelled on pause and restarted on each resume, so the same state can
            // arrive again; the collector skips unchanged lists, and loadShopWeb skips non-forced
            // reloads unless the helper is IDLE.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {

                viewModel.state.collect (ResumedStateCollector(this@DiscoverFragment))

            }
        }

    }


    /**
     * If forceReload is true, the URL loads regardless of state; otherwise it loads only when the
     * helper is IDLE. If the helper is null, currentState is null, so only forced loads go
     * through.
     */
    fun loadShopWeb(forceReload: Boolean) {
        val isEnableShop = shopUrl.isNotEmpty()
        "vzDiscoverFragment".d("loadShopWeb isEnableShop=${isEnableShop} ${shopUrl}")
        webView?.apply {
            if (isEnableShop) {
                visibility = View.VISIBLE
                val currentState = webViewHelper?.state
                if (forceReload || currentState == WebViewHelper.State.IDLE) {
                    loadUrl(shopUrl)
                } else {
                    "vzDiscoverFragment".e("loadShopWeb failed currentState=$currentState forceReload=$forceReload")
                }
            } else {
                // INVISIBLE rather than GONE keeps the web view's layout space.
                visibility = View.INVISIBLE
            }
        }
    }

    class PosterViewHolder(itemView: View) : BaseViewHolder<UiState.DiscoverItem>(itemView) {
        val poster: ImageView = itemView.findViewById(R.id.iv_poster)
    }

    class PosterAdapter : BaseRecyclerAdapter() {
        /**
         * Replaced as a whole list by ResumedStateCollector, which then calls notifyDataSetChanged
         * without diffing.
         */
        var items: List<UiState.DiscoverItem> = listOf()


        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as PosterViewHolder
            setupItemClick(holder)
            val data: UiState.DiscoverItem = items[position]
            holder.data = data
            "vzDiscoverFragment".d("setData $data")
            // Glide shows the placeholder until imgUri has loaded into the poster.
            Glide.with(holder.itemView.context)
                .asDrawable()
                .placeholder(R.mipmap.item_default_discover)
                .load(data.imgUri)
                .into(holder.poster)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_discover, parent, false)
            "vzDiscoverFragment".d("onCreateViewHolder")
            return PosterViewHolder(inflate)
        }
    }

}
