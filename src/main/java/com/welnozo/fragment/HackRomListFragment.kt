/*
 * Shows a list of hack ROMs where each ROM click first plays a rewarded ad and opens the ROM only
 * when the ad finishes with the rewarding result. A click shows a loading dialog in the child
 * fragment manager and reuses a per-ad-unit widget from ADManager. It then either shows that
 * widget's fresh cached ad or loads a new one. The listener's callbacks can arrive after the view
 * is gone, so isViewDestroyed and loadingDialog are reset in onCreateView and consulted before
 * touching the UI. The custom adapter adds a tag label to each ROM row.
 */
package com.welnozo.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.core.ads.ADManager
import common.kit.ui.ViewUtils
import app.ads.reward.listener.RewardAdLoadCallback
import app.analytics.AnalyticsHelper
import com.welnozo.adapter.RomListAdapter
import core.romlist.viewmodel.BaseRomListViewModel
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.lib.ads.reward.RewardADWidget
import com.welnozo.model.HackRomListViewModel
import com.welnozo.state.RomListPageState
import androidx.fragment.app.FragmentActivity
import app.log.AppLog
import app.ui.loading.LoadingDialogFragment
import nes.emulator.game.maria.R

class HackRomListFragment : BaseRomListFragment() {
    override fun getItemWidth(context: Context): Int {
        // Rows are a fixed 480dp wide regardless of screen size.
        return ViewUtils.dp(context, 480)
    }

    private val hackViewModel by viewModels<HackRomListViewModel>()

    override fun provideViewModel(): BaseRomListViewModel {
        return hackViewModel
    }

    /**
     * Created once per fragment instance and returned by provideAdapter, so a recreated view gets
     * the same adapter.
     */
    private val adapter: RomListAdapter = HackRomListAdapter()

    class HackRomListAdapter : RomListAdapter() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // View type 4 inflates the native ad row with the base AdViewHolder; every other type
            // becomes a ROM row with a tag.
            if (viewType == 4) {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.ads_native_rom_item2, parent, false)
                return RomListAdapter.AdViewHolder(view)
            } else {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_rom_hack, parent, false)
                return TagViewHolder(view)
            }
        }

        // Only view type 1 is excluded; all other types, including the ad type 4, count as normal.
        override fun isNormalItem(position: Int) = getItemViewType(position) != 1

        class TagViewHolder(itemView: View) : RomListAdapter.RomViewHolder(itemView) {
            private val tagView: TextView = itemView.findViewById(R.id.tv_tag)

            override fun bind(data: RomListPageState.PageItem) {
                super.bind(data)
                // Only RomData items get their tag text; other page items are bound by the base
                // holder alone.
                if (data is RomListPageState.RomData) {
                    tagView.text = data.rom.tag
                }
            }
        }
    }

    override fun provideAdapter() = adapter

    override fun getLayoutId() = R.layout.fragment_rom_list

    private var loadingDialog: LoadingDialogFragment? = null
    private var isViewDestroyed = false

    companion object {
        /**
         * Takes the fragment explicitly and clears the field after dismissing, so the next click
         * creates and shows a new dialog; with no dialog held it only logs and resets.
         */
        private fun dismissLoading(fragment: HackRomListFragment, source: String) {
            AppLog.d("HackRomListFragment", "dismissLoading by $source ${fragment.loadingDialog} ")
            fragment.loadingDialog?.dismissAllowingStateLoss()
            fragment.loadingDialog = null
        }
    }

    override fun onItemClick(activity: FragmentActivity, data: RomListPageState.PageItem) {
        if (data is RomListPageState.RomData) {
            AnalyticsHelper.logEvent("CLICK_ROM", mapOf("main" to data.rom.name, "type" to "hack"))

            AppLog.d("HackRomListFragment", "showLoading $loadingDialog")

            // A dialog still held from an earlier click is reused rather than shown a second time.
            val dialog = loadingDialog ?: LoadingDialogFragment().also {
                //MUST use childFragmentManager
                it.showLoading(childFragmentManager)
                loadingDialog = it
            }

            val adUnitId = getString(R.string.ad_rom_list_rewarded)
            // Widgets are shared through ADManager and keyed by ad unit id, so a cached ad
            // survives across clicks and fragment instances.
            val rewardWidgets = ADManager.rewardWidgets
            var adWidget = rewardWidgets[adUnitId]
            if (adWidget != null) {
                AppLog.d("ADManager", "getRewardWidget1 cached $adUnitId")
            } else {
                AppLog.d("ADManager", "getRewardWidget2 new $adUnitId")
                adWidget = RewardADWidget(adUnitId)
                rewardWidgets[adUnitId] = adWidget
            }

            val callback = object : RewardADWidget.Listener {

                override fun onCompleted(reason: RewardADWidget.CompletedReason) {
                    AppLog.d(
                        "HackRomListFragment",
                        "onCompleted $reason isDestroyView=$isViewDestroyed"
                    )
                    // After onDestroyView only the result is logged; neither the dialog nor the
                    // ROM is touched.
                    if(isViewDestroyed) {
                        AnalyticsHelper.logEvent(
                            "REWARD_FOR_HACK_RESULT",
                            mapOf("reason" to reason.name, "reason2" to "PageDestroyed")
                        )
                        return
                    }
                    AnalyticsHelper.logEvent(
                        "REWARD_FOR_HACK_RESULT",
                        mapOf("reason" to reason.name)
                    )
                    // the first two reasons end without a reward, the third opens the rom
                    when (reason.ordinal) {
                        // Ordinals beyond 2 fall through with no action, leaving the loading
                        // dialog in place.
                        0, 1 -> {
                            dismissLoading(this@HackRomListFragment, reason.name)
                            ToastUtils.showLong(R.string.tips_reward_error_for_hack)
                        }
                        2 -> openRom(activity, data)
                    }
                }

                override fun onBeginShow(): Boolean {
                    // Read before dismissLoading so it reflects the dialog as it was before
                    // dismissal: true only while resumed and the dialog is pending or attached.
                    val isStillWaiting =
                        this@HackRomListFragment.isResumed && (dialog.showPending || dialog.isAdded)
                    if(!isViewDestroyed) {
                        dismissLoading(this@HackRomListFragment, "onBeginShow")
                        AppLog.d("HackRomListFragment", "onBeginShow dismissAllowingStateLoss")
                    }
                    return isStillWaiting
                }
            }

            // a cached ad is reused for up to an hour
            val cachedAd = adWidget.cachedAd
            if (cachedAd != null) {
                // A cached ad loaded 59 minutes ago is 3,540,000 ms old, under 3,600,000, so it is
                // shown; at 61 minutes it is ignored and a new one loaded.
                val ad = if (System.currentTimeMillis() - cachedAd.loadTime < 3600000L) {
                    cachedAd.ad
                } else {
                    null
                }
                if (ad != null) {
                    AppLog.d("RewardADWidget", "show1 cachedRewardAd ad_test \u4f7f\u7528\u5e7f\u544a\u7f13\u5b58")
                    // The cache is cleared only when showAd reports success; the method returns
                    // either way, so no new load starts here.
                    if (adWidget.showAd(activity, callback, ad)) {
                        adWidget.cachedAd = null
                    }
                    return
                }
            }
            val adRequest = AdRequest.Builder().build()
            // Reached when there is no cached ad or it is too old; the same listener is handed to
            // the load callback together with the widget.
            RewardedAd.load(
                activity,
                adWidget.adUnitId,
                adRequest,
                RewardAdLoadCallback(callback, adWidget, activity)
            )

        } else if (data is RomListPageState.AppGuideData) {
            data.app.launchOrInstallApp(activity)
        } else {
            AppLog.e("HackRomListFragment", "onItemClick error $data")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The same fragment instance can get a new view, so callbacks must see it as alive again,
        // and a dialog of the old view is not reused.
        isViewDestroyed = false
        loadingDialog = null
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // A loading dialog restored by the child manager after recreation belongs to the previous
        // view, so it is dismissed here.
        childFragmentManager.findFragmentByTag("default_loading_dlg_fragment")?.also {
            AppLog.d("vzLoadingDlgFragment", "dismissWhenRestore")
            if (it is LoadingDialogFragment) {
                it.dismiss()
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listView = null
        emptyView = null
        // Set last so pending ad callbacks skip dismissing and opening after the view is gone.
        isViewDestroyed = true
    }
}
