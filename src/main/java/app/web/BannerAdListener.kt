package app.web

import android.widget.FrameLayout

import app.log.Logger

import e.d.b.c.a.b
import e.d.b.c.a.h_2
import e.d.b.c.a.l_2

class BannerAdListener(private val bannerContainer: FrameLayout, private val adView: h_2) :
    b() {
    override fun c(error: l_2) {
        Logger.error(
            "vzHomeActivity",
            "bannerAdView onAdFailedToLoad code=${error.a} ${error.b}"
        )
    }

    /**
     * The banner joins the container only after loading; a failed load leaves it empty and is only
     * logged.
     */
    override fun e() {
        bannerContainer.addView(adView)
    }
}
