/*
 * Chooses where the app goes at launch. If flash scanning is enabled it opens the ROM scan screen.
 * If an app-open ad is ready it goes home at once. Otherwise it shows the splash layout for one
 * second and then goes home. startHome finishes this activity and logs how many milliseconds
 * passed since onCreate began.
 */
package nes.emulator.game.mario.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.common.AdHolder
import app.common.AppGlobals
import app.log.AppLog
import com.welnozo.activity.FlashScanRomsActivity
import com.welnozo.activity.HomeActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nes.emulator.game.maria.R

public class SplashActivity : AppCompatActivity() {


    var startTime = 0L

    fun startHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
        AppLog.d(TAG, "startHome ${System.currentTimeMillis() - startTime}")
    }

    companion object {
        const val defaultFlag = 0
        private const val TAG = "vzSplashActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The time is taken before super.onCreate so the logged time includes the whole creation.
        startTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        when {
            // This branch does not call finish, so the splash activity stays in the back stack.
            AppGlobals.flashScanEnabled -> startActivity(
                Intent(
                    this,
                    FlashScanRomsActivity::class.java
                )
            )
            AdHolder.appOpenAdManager?.isAdAvailable() == true -> startHome()
            else -> {
                setContentView(R.layout.activity_splash)
                // Stay on the splash screen for one second before going home
                lifecycleScope.launch {
                    delay(1000L)
                    startHome()
                    AppLog.d(TAG, "onCreate wait")
                }
            }
        }
    }
}
