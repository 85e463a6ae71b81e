/*
 * Shows a view model's items in a grid sized to the screen width, keeps the adapter in step with
 * the view model's state, and requests an ad after the first load. Subclasses supply the layout,
 * adapter, view model and click action. onCreateView builds the grid and finds the empty view.
 * onViewCreated then starts collecting the state, hides the empty view once loaded, and triggers
 * loading only when the state is not yet Loaded.
 */
package com.welnozo.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.ui.BaseFragment
import app.game.router.api.PageRouter
import com.welnozo.activity.DLActivity
import com.welnozo.adapter.RomListAdapter
import com.welnozo.state.RomListPageState
import common.kit.ui.ViewUtils
import core.romlist.state.Loaded
import core.romlist.viewmodel.BaseRomListViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import nes.emulator.game.maria.R

/**
 * A page of Home: a grid of its view model's items, with its native ad once the items are loaded.
 */
abstract class BaseRomListFragment : BaseFragment() {
    /**
     * Null until onCreateView has run.
     */
    var listView: RecyclerView? = null
    var emptyView: View? = null
    val pageRouter = PageRouter

    abstract fun getLayoutId(): Int

    abstract fun provideAdapter(): RomListAdapter

    abstract fun provideViewModel(): BaseRomListViewModel

    abstract fun onItemClick(activity: FragmentActivity, data: RomListPageState.PageItem)

    /** The width of one cell in pixels. */
    open fun getItemWidth(context: Context): Int = ViewUtils.dp(context, 175)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        val adapter = provideAdapter()
        // requireActivity is evaluated at click time, not when the adapter is set up.
        adapter.onItemClick = { onItemClick(requireActivity(), it) }
        // Example: a 1080 px wide screen with 175 dp cells at density 3 (525 px) gives 1080 / 525
        // = 2 columns. A cell wider than the screen gives 0, which maxOf raises to 1.
        val spanCount = maxOf(1, resources.displayMetrics.widthPixels / getItemWidth(view.context))
        val list: RecyclerView = view.findViewById(R.id.rv_list)
        list.layoutManager = GridLayoutManager(view.context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Full-span items take the whole row; all other items take one cell.
                override fun getSpanSize(position: Int) = if (adapter.isFullSpan(position)) spanCount else 1
            }
        }
        list.adapter = adapter
        listView = list
        emptyView = view.findViewById(R.id.empty_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = provideViewModel()
        // Runs in the view's scope, so collection ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { collectRomList(provideAdapter()) }
        viewLifecycleOwner.lifecycleScope.launch {
            // first suspends until a Loaded state arrives. If the state is already Loaded, it
            // returns at once.
            viewModel.state.first { it.loadState == Loaded }
            emptyView?.visibility = View.GONE
        }
        // A view model already in Loaded state is not asked to load again, and no second ad
        // request is made.
        if (viewModel.state.value.loadState != Loaded) {
            viewModel.loadRoms()
            // The ad joins the list once the items are there.
            lifecycleScope.launch {
                // Launched in the fragment's scope rather than the view's, so the wait for Loaded
                // outlives view destruction until the fragment itself is destroyed.
                viewModel.state.first { it.loadState == Loaded }
                viewModel.loadAd()
            }
        }
    }

    /** Opens a bundled ROM in the emulator. */
    fun openRom(activity: FragmentActivity, data: RomListPageState.RomData) {
        DLActivity.startGame(activity, pageRouter, data.rom)
    }
}

/**
 * repeatOnLifecycle collects only while the fragment is at least STARTED. It cancels collection
 * when stopped and restarts it on the next start.
 */
suspend fun BaseRomListFragment.collectRomList(adapter: RomListAdapter){
    repeatOnLifecycle(Lifecycle.State.STARTED){
        provideViewModel().state.collect {
            val items = it.items
            // Skips the refresh when a new state carries equal items, such as a change to
            // loadState alone.
            if (items != adapter.items) {
                adapter.items = items
                adapter.notifier.refresh()
            }
        }
    }
}
