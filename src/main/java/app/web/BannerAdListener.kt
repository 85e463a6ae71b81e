package app.web

import android.widget.FrameLayout

import app.log.AppLog

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdListener(private val bannerContainer: FrameLayout, private val adView: AdView) :
    AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        AppLog.error(
            "vzHomeActivity",
            "bannerAdView onAdFailedToLoad code=${error.code} ${error.message}"
        )
    }

    /**
     * The banner joins the container only after loading; a failed load leaves it empty and is only
     * logged. A refreshed banner reports loaded again while it is already there.
     */
    override fun onAdLoaded() {
        if (adView.parent == null) bannerContainer.addView(adView)
    }
}
