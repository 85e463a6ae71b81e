package com.welnozo.fragment

import android.content.Intent
import app.web.UiState
import com.welnozo.activity.ScanRomsActivity
import com.welnozo.adapter.BaseRecyclerAdapter

/**
 * SCAN opens the scan screen and a remote poster runs its guide action; STRATEGY and COMING have
 * no screen of their own in this version.
 */
class DiscoverItemClickListener(private val fragment: DiscoverFragment) : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemClick(data: Any?) {
        val item = data as? UiState.DiscoverItem ?: return
        val activity = fragment.activity ?: return
        when {
            item.bean != null -> item.bean.onAction(activity)
            item.name == "SCAN" -> activity.startActivity(Intent(activity, ScanRomsActivity::class.java))
        }
    }
}
