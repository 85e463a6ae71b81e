package com.welnozo.fragment

import android.view.View

/**
 * The error view's retry: hides it and loads the shop page again.
 */
class RetryClickListener(private val fragment: DiscoverFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        v.visibility = View.GONE
        fragment.loadShopWeb(true)
    }
}
