/*
 * Each click starts ScanRomsActivity from the held activity; the clicked view itself is ignored.
 */
package app.web

import android.app.Activity
import android.content.Intent
import android.view.View
import com.welnozo.activity.ScanRomsActivity

/**
 * Opens the ROM scan screen.
 */
class ScanRomsClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivity(Intent(activity, ScanRomsActivity::class.java))
    }
}
