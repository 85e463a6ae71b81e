// Stand-in for the Google Mobile Ads SDK (not served in a version with these calls): the members
// that the app calls. Every load succeeds at once, except for an empty ad unit id, which fails as
// an invalid request; a banner is a plain labelled view.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

class AdRequest private constructor(val keywords: Set<String>) {
    class Builder {
        private val keywords = HashSet<String>()

        fun addKeyword(keyword: String) = apply { keywords.add(keyword) }

        fun build() = AdRequest(keywords)
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

/** The error of a load with no ad unit id. */
internal fun invalidRequest(adUnitId: String): LoadAdError? =
    if (adUnitId.isEmpty()) LoadAdError(1, "Invalid request: no ad unit id") else null

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        /**
         * The height here is a fixed 50 for any width, while the SDK's adaptive size takes its
         * height from the device and the width.
         */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        invalidRequest(adUnitId)?.let { adListener?.onAdFailedToLoad(it); return }
        removeAllViews()
        val density = resources.displayMetrics.density
        addView(TextView(context).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.rgb(255, 224, 130))
        }, LayoutParams(LayoutParams.MATCH_PARENT, ((adSize?.height ?: 50) * density).toInt()))
        adListener?.onAdLoaded()
    }

    /**
     * Does nothing here; the SDK's AdView pauses its refreshing and other processing.
     */
    fun pause() {}

    fun resume() {}

    fun destroy() {
        removeAllViews()
    }
}

class AdLoader private constructor(private val adUnitId: String, private val listener: NativeAd.OnNativeAdLoadedListener?) {
    class Builder(context: Context, private val adUnitId: String) {
        private var listener: NativeAd.OnNativeAdLoadedListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { this.listener = listener }

        fun build() = AdLoader(adUnitId, listener)
    }

    fun loadAd(request: AdRequest) {
        // An empty ad unit id loads and reports nothing here, where the SDK tells an AdListener
        // set with withAdListener of the failure.
        if (invalidRequest(adUnitId) == null) {
            listener?.onNativeAdLoaded(NativeAd("Sample ad", "An ad of the ads stand-in", "Open"))
        }
    }
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}

    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

interface RewardItem {
    val amount: Int
    val type: String
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}
