// Stand-in for Google's native-templates views (not served): a template shows its native ad's
// texts.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

class NativeTemplateStyle private constructor() {
    class Builder {
        fun build() = NativeTemplateStyle()
    }
}

class TemplateView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val textView = TextView(context).also { addView(it) }
    private var styles: NativeTemplateStyle? = null

    /**
     * Only stored here; the real TemplateView applies the style to its views.
     */
    fun setStyles(styles: NativeTemplateStyle) {
        this.styles = styles
    }

    fun setNativeAd(ad: NativeAd) {
        textView.text = listOfNotNull(ad.headline, ad.body, ad.callToAction).joinToString("\n")
    }
}
