/*
 * Debug screen that can force a crash and open typed text as a URL in WebPageActivity. On creation
 * it also loads two native ads from the same ad unit: one is shown through a styled TemplateView,
 * and the other is filled into a NativeAdView by WidgetNativeAdsView.
 */
package nostalgia.framework.ui.debug

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import nes.emulator.game.maria.R

import app.log.AppLog
import app.web.WebPageActivity

class DebugActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate after setContentView; onBtnOpenWebUrl reads it, so that handler must
     * only run once onCreate has finished.
     */
    lateinit var etWebUrl: EditText

    // Deliberately throws to test crash handling
    fun onBtnMakeCrash(view: View) {
        val str: String? = null
        // The !! on a null value throws NullPointerException, which reaches the app's crash
        // handling.
        str!!.toLowerCase()
    }

    fun onBtnOpenWebUrl(view: View) {
        val edtT = etWebUrl.text
        AppLog.debug("vzDebugActivity", "onBtnOpenWebUrl.begin " + edtT)
        // Only emptiness is checked: any non-empty text, even "abc", is parsed and opened, while
        // empty text shows the error on the field and stops.
        if (TextUtils.isEmpty(edtT)) {
            etWebUrl.error  = "请输入合法网址"
            return
        }

        val uri = Uri.parse(edtT.toString())
        // The parsed text travels as the intent's data URI, with "TEST" under the "TITLE" extra.
        val intent = Intent(this, WebPageActivity::class.java)
        intent.data = uri
        intent.putExtra("TITLE", "TEST")
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.info("vzDebugActivity", "onCreate0")
        setContentView(R.layout.activity_debug)
        this.etWebUrl = this.findViewById(R.id.et_web_url)

        // The lambda runs after an ad loads and looks up the template view at that point, then
        // applies default styles before binding the ad.
        val adLoader = AdLoader.Builder(this, "ca-app-pub-3940256099942544/2247696110")
            .forNativeAd { nativeAd: NativeAd ->
                val styles = NativeTemplateStyle.Builder().build()
                val template: TemplateView = findViewById(R.id.my_template)
                template.setStyles(styles)
                template.setNativeAd(nativeAd)
            }
            .build()
        adLoader.loadAd(AdRequest.Builder().addKeyword("B3EEABB8EE11C2BE770B684D95219ECB").build())

        // This second loader is independent of the first; its ad is rendered into the custom view
        // R.id.root_native_ad_view instead of a template.
        val adLoader2 = AdLoader.Builder(this, "ca-app-pub-3940256099942544/2247696110")
            .forNativeAd { nativeAd: NativeAd ->
                val nativeAdView = findViewById<NativeAdView>(R.id.root_native_ad_view)
                WidgetNativeAdsView(nativeAdView).populateNativeAdView(nativeAd)
            }
            .build()
        adLoader2.loadAd(AdRequest.Builder().addKeyword("B3EEABB8EE11C2BE770B684D95219ECB").build())
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
