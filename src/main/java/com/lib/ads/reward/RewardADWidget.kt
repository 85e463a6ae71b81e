package com.lib.ads.reward

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * One rewarded ad unit: shows a rewarded ad and reports how the flow ended; a loaded ad that could
 * not be shown is kept in [cachedAd].
 */
class RewardADWidget(val adUnitId: String) {
    var cachedAd: CachedAd? = null

    class CachedAd(val ad: RewardedAd, val loadTime: Long)

    /** The ordinal tells the outcome: the first two end without a reward. */
    enum class CompletedReason {
        LOAD_ERROR,
        SHOW_ERROR,
        REWARDED
    }

    interface Listener {
        fun onCompleted(reason: CompletedReason)

        /** Whether the ad is still wanted now that it is about to show. */
        fun onBeginShow(): Boolean
    }

    fun tryShow(activity: Activity, listener: Listener?, ad: RewardedAd): Boolean = showAd(activity, listener, ad)

    /**
     * Shows [ad] when the listener still wants it; false when it did not show.
     */
    fun showAd(activity: Activity, listener: Listener?, ad: RewardedAd): Boolean {
        if (listener?.onBeginShow() == false) {
            return false
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                listener?.onCompleted(CompletedReason.SHOW_ERROR)
            }
        }
        ad.show(activity) { listener?.onCompleted(CompletedReason.REWARDED) }
        return true
    }
}
