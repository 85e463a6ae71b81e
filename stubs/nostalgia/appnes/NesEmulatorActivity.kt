// Stand-in for the NES emulator's game screen (an engine not in this project): it shows the name
// of the ROM file in its "game" extra in its view group.
package nostalgia.appnes

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import nostalgia.framework.ui.gamegallery.GameDescription

open class NesEmulatorActivity : AppCompatActivity() {
    lateinit var group: FrameLayout

    /** A touch key [code] was let go. */
    open fun onTouchKeyPressedOver(code: Int, cc: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val game = intent.getSerializableExtra("game") as? GameDescription
        group = FrameLayout(this)
        group.addView(TextView(this).apply {
            text = game?.name
            gravity = Gravity.CENTER
        })
        setContentView(group)
    }
}
