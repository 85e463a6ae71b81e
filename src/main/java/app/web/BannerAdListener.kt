package app.web

import android.widget.FrameLayout

import app.log.AppLog as Logger

import com.google.android.gms.ads.AdListener as b
import com.google.android.gms.ads.AdView as h_2
import com.google.android.gms.ads.LoadAdError as l_2

class BannerAdListener(private val bannerContainer: FrameLayout, private val adView: h_2) :
    b() {
    override fun onAdFailedToLoad(error: l_2) {
        Logger.error(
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
