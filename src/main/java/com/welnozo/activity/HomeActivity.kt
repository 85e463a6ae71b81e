/*
 * Runs the home screen: an optional Play update check, an adaptive banner ad sized to the screen
 * width, and a ViewPager2 of list pages under tabs. allPages fixes the tab order, and enabledPages
 * holds the pages whose enable flag is set. PageAdapter reads only enabledPages and keys each page
 * by its title resource id. Each onResume checks stored game files and a remote config flag off
 * the main thread, and rebuilds the list when a flag flips. The banner is paused, resumed and
 * destroyed along with the activity.
 */
package com.welnozo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.log.AppLog
import app.update.PlayUpdateManager
import app.update.UpdateInfoListener
import app.web.BannerAdListener
import app.web.BaseActivity
import app.web.ScanRomsClickListener
import app.web.TabConfigStrategy
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lib.ads.AppOpenAdManager
import com.lib.update.AppUpdateManager
import com.welnozo.config.GameRemoteConfig
import com.welnozo.db.DBManager
import com.welnozo.fragment.HackRomListFragment
import com.welnozo.fragment.OtherRomListFragment
import com.welnozo.fragment.RomListFragment
import com.welnozo.fragment.StrategyListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nes.emulator.game.maria.R

class HomeActivity : BaseActivity(),
    AppOpenAdManager.OnShowAdCompleteListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    var bannerAdView: AdView? = null
    /**
     * Set in onCreate, like viewPager and pageAdapter below; reading any of the three earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appUpdateManager: AppUpdateManager
    lateinit var viewPager: ViewPager2
    lateinit var pageAdapter: PageAdapter

    /**
     * The third argument is the starting enable flag; onResume may flip it for the strategy and
     * other pages.
     */
    val strategyPage =
        HomePageBean(R.string.strategy, StrategyListFragment::class.java, true)
    val superRomPage = HomePageBean(
        R.string.super_go, RomListFragment::class.java, true
    )
    val crackedRomPage =
        HomePageBean(
            R.string.cracked_ver,
            HackRomListFragment::class.java,
            true
        )
    /**
     * Starts disabled, so this tab is absent until onResume finds stored game files.
     */
    val otherRomPage =
        HomePageBean(R.string.other, OtherRomListFragment::class.java, false)

    val allPages = listOf(
        strategyPage, superRomPage, crackedRomPage, otherRomPage
    )
    /**
     * Must mirror the starting enable flags above; it is reassigned only on the main thread, where
     * the adapter reads it.
     */
    var enabledPages = listOf(
        strategyPage, superRomPage, crackedRomPage
    )

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Fails if the update manager was never created
        appUpdateManager
        when (requestCode) {
            1000 -> {
                if (resultCode != RESULT_OK) {
                    AppLog.e("AppUpdateManager", "onActivityResult failed")
                } else {
                    AppLog.d("AppUpdateManager", "onActivityResult success")
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // 初始化和引导应用更新
        appUpdateManager = AppUpdateManager(this)
        val shouldCheck = appUpdateManager.strategy.shouldCheck()
        if (shouldCheck) {
            // 检查应用更新
            val playUpdateManager = PlayUpdateManager(this.application)
            val listener = appUpdateManager.versionListener
            // The listener runs only if the update-info task succeeds; it receives both the
            // version listener and the Play manager.
            playUpdateManager.appUpdateManager.appUpdateInfo.addOnSuccessListener(UpdateInfoListener(listener, playUpdateManager))
        }
        AppLog.d(
            "AppUpdateManager",
            "checkAndGuideVersionUpdate ${appUpdateManager.strategy} shouldCheck=$shouldCheck "
        )

        findViewById<View>(R.id.iv_scan_roms).setOnClickListener(ScanRomsClickListener(this))

        // 加载AdView
        val adContainerView = findViewById<FrameLayout>(R.id.adview_container)
        adContainerView.removeAllViews()
        val adView = AdView(this)
        adView.adUnitId = getString(R.string.ad_home_banner)
        val widthPx = ScreenUtils.getAppScreenWidth()
        // Fall back to 320dp when the screen width is unknown
        var widthDp = 320
        if (widthPx > 0) {
            // For example, 1080 px at a density of 3 gives 360 dp; a result of 0 keeps the 320 dp
            // fallback.
            val px2dp = ConvertUtils.px2dp(widthPx.toFloat())
            if (px2dp > 0) {
                widthDp = px2dp
            }
        }
        AppLog.d("vzHomeActivity", "widthPx=${widthPx}, widthDp=${widthDp}")
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, widthDp)
        adView.setAdSize(adSize)
        adView.adListener = BannerAdListener(adContainerView, adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        bannerAdView = adView


        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        viewPager = findViewById(R.id.pager)
        pageAdapter = PageAdapter(this)
        viewPager.adapter = pageAdapter
        // attach needs viewPager.adapter already set, so the adapter is assigned first; the
        // strategy configures each created tab.
        TabConfigStrategy(this).let { strategy ->
            TabLayoutMediator(tabLayout, viewPager, strategy).attach()
        }
        // With the starting list [strategy, super, cracked] this finds index 1; -1 leaves the
        // pager at 0.
        val defPosition = enabledPages.indexOfFirst {
            it.idTitle == superRomPage.idTitle
        }
        if (defPosition >= 0) {
            viewPager.setCurrentItem(defPosition)
        }
        AppLog.e("vzHomeActivity", "onCreate.end position=${defPosition}")
    }

    public override fun onDestroy() {
        super.onDestroy()

        // Nulling after destroy makes the safe calls in onPause and onResume skip the released
        // banner.
        bannerAdView?.destroy()
        bannerAdView = null
    }

    public override fun onPause() {
        super.onPause()

        bannerAdView?.pause()
    }

    public override fun onResume() {
        super.onResume()

        bannerAdView?.resume()
        // The database query runs on IO and is cancelled with the activity's lifecycle; only a
        // flipped flag triggers a rebuild.
        lifecycleScope.launch(Dispatchers.IO) {
            val db = DBManager.getGameFileDao()
            var hasChange = false
            db.hasGameFiles()
                .let { hasGames ->
                    if (hasGames != otherRomPage.enable) {
                        otherRomPage.enable = hasGames
                        hasChange = true
                    }
                }
            GameRemoteConfig.isShowStrategyPage
                .let { showStrategy ->
                    if (showStrategy != strategyPage.enable) {
                        strategyPage.enable = showStrategy
                        hasChange = true
                    }
                }

            AppLog.d("vzHomeActivity", "refreshPageList hasChange=${hasChange}")
            if (hasChange) {
                withContext(Dispatchers.Main) {
                    // Rebuilding from allPages keeps the tab order fixed whatever flags changed.
                    // With both flags true there are four pages and the super page stays at index
                    // 1. The page shown stays shown when a page before it comes or goes.
                    val shown = enabledPages[viewPager.currentItem].idTitle
                    // shown was read from the old list before this reassignment, so it names the
                    // page on screen.
                    enabledPages = allPages.filter { it.enable }
                    pageAdapter.notifyDataSetChanged()
                    // For example, with [strategy, super, cracked] showing super at 1, hiding
                    // strategy gives [super, cracked] and moves to 0 without animation; if the
                    // shown page was removed, -1 skips the move.
                    enabledPages.indexOfFirst { it.idTitle == shown }
                        .takeIf { it >= 0 }?.let { viewPager.setCurrentItem(it, false) }
                }
            }
        }
    }

    /**
     * idTitle serves as both the tab title and the stable item id, so two pages must not share a
     * title resource.
     */
    data class HomePageBean(
        @StringRes
        val idTitle: Int,
        val clsFg: Class<out Fragment>,
        var enable: Boolean
    )

    inner class PageAdapter(
        fragmentActivity: FragmentActivity
    ) : FragmentStateAdapter(fragmentActivity) {

        override fun getItemCount(): Int = enabledPages.size

        /**
         * Ids follow the page, not its position, so notifyDataSetChanged can tell moved pages from
         * removed ones.
         */
        override fun getItemId(position: Int): Long =
            enabledPages[position].idTitle.toLong()

        override fun createFragment(position: Int): Fragment {
            val pageInfo = enabledPages[position]
            // Built by reflection, so each fragment class needs a public no-argument constructor.
            return pageInfo.clsFg.newInstance()
        }

        /**
         * Must agree with getItemId; the adapter uses it to discard fragments of pages that are no
         * longer enabled.
         */
        override fun containsItem(itemId: Long): Boolean =
            enabledPages.any { itemId == it.idTitle.toLong() }
    }
}
