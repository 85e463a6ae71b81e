/*
 * Shows a game page in the base web screen, wiring a back control to onBackPressed and turning off
 * zoom after the base class has set up its web view; start passes the URI, name and optional
 * request code to the base launcher with this class as target.
 */
package verygood.lib.web

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.web.base.BaseWebActivity
import nes.emulator.game.maria.R

class GameWebActivity : BaseWebActivity() {
    companion object {
        fun start(activity: Activity, uri: Uri, name: String, code: Int? = null) {
            BaseWebActivity.start(activity, uri, GameWebActivity::class.java, name, code)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_game_web

    lateinit var ivBack: View

    val tagName: String = "vzGameWebActivity"

    override fun getScreenName(): String = tagName

    /**
     * Returns true to tell the base class the change was applied; ivBack is only assigned in
     * onCreate, so an earlier call throws.
     */
    override fun setBackVisibility(visibility: Int): Boolean {
        ivBack.visibility = visibility
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ivBack = findViewById(R.id.ic_back)
        ivBack.setOnClickListener { onBackPressed() }
        webView?.settings?.setSupportZoom(false)
    }

}
