/*
 * Fills the text and icon views of a NativeAdView with one native ad's assets and registers those
 * views with the ad view.
 */
package nostalgia.framework.ui.debug

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import nes.emulator.game.maria.R

/**
 * Fills a NativeAdView laid out as ads_native_rom_item2 with a native ad.
 */
class WidgetNativeAdsView(private val nativeAdView: NativeAdView) {
    fun populateNativeAdView(nativeAd: NativeAd) {
        val headline: TextView = nativeAdView.findViewById(R.id.ad_headline)
        val body: TextView = nativeAdView.findViewById(R.id.ad_body)
        val icon: ImageView = nativeAdView.findViewById(R.id.ad_icon)
        val callToAction: Button = nativeAdView.findViewById(R.id.ad_call_to_action)
        headline.text = nativeAd.headline
        body.text = nativeAd.body
        callToAction.text = nativeAd.callToAction
        // An ad without an icon hides the ImageView instead of leaving an empty slot.
        val drawable = nativeAd.icon?.drawable
        icon.setImageDrawable(drawable)
        icon.visibility = if (drawable == null) View.GONE else View.VISIBLE
        // Registering each asset view lets the ads SDK attribute clicks on it to the ad.
        nativeAdView.headlineView = headline
        nativeAdView.bodyView = body
        nativeAdView.iconView = icon
        nativeAdView.callToActionView = callToAction
        // setNativeAd comes last, after every asset view has been filled and registered.
        nativeAdView.setNativeAd(nativeAd)
    }
}
