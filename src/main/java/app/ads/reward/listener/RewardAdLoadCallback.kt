/*
 * Handles the result of loading a rewarded ad for a widget. A failed load tells the listener that
 * it completed with a load error, then logs the error. A loaded ad goes to widget.tryShow. If
 * tryShow returns false, the ad is stored on the widget with the current time.
 */
package app.ads.reward.listener

import android.app.Activity

import com.lib.ads.reward.RewardADWidget

import app.log.AppLog

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardAdLoadCallback(
    private val listener: RewardADWidget.Listener?,
    private val widget: RewardADWidget,
    private val activity: Activity
) :
    RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // When listener is null, the failure is only logged.
        listener?.onCompleted(RewardADWidget.CompletedReason.LOAD_ERROR)
        AppLog.error("RewardADWidget", "show2 onAdFailedToLoad $adError")
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        AppLog.d("RewardADWidget", "show3 onAdLoaded1 $rewardedAd")
        val showed = widget.tryShow(activity, listener, rewardedAd)
        if (!showed) {
            // Not shown right away: keep the ad together with its load time
            widget.cachedAd = RewardADWidget.CachedAd(rewardedAd, System.currentTimeMillis())
            AppLog.d("RewardADWidget", "show3 onAdLoaded2 cache ad $rewardedAd")
        }
    }
}
