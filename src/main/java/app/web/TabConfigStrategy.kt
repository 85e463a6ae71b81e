package app.web

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welnozo.activity.HomeActivity

/**
 * Titles each tab of Home after its enabled page.
 */
class TabConfigStrategy(private val activity: HomeActivity) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(activity.enabledPages[position].idTitle)
    }
}
