/*
 * Handles a link whose query carries a filename: it looks up the ROM config for that name,
 * launches the emulator and finishes itself at once. startGame copies the ROM from assets into the
 * cache on IO when the cached copy is missing or its size differs. It then switches to Main to
 * call startEmulator. startEmulator shows a failure toast when no file is available; otherwise it
 * builds a GameDescription and starts the emulator activity at slot 0.
 */
package com.welnozo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import app.rom.RomConfigProvider
import app.game.router.api.PageRouter
import app.web.BaseActivity
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.IOException
import com.blankj.utilcode.util.FileIOUtils
import app.log.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nes.emulator.game.maria.R
import nes.emulator.game.mario.activity.MyNesEmulatorActivity
import nostalgia.framework.bean.RomConfigBean
import nostalgia.framework.ui.gamegallery.GameDescription

/**
 * 只负责截获从 start?filename=S_01.nes 这类链接跳转过来的游戏，并打开游戏。
 */
class DLActivity : BaseActivity() {
    /**
     * Both must be initialized before onCreate runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var romsConfig: RomConfigProvider
    lateinit var pageRouter: PageRouter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug(TAG, "onCreate.begin ${intent}")
        setContentView(R.layout.activity_common_web)

        val uri = intent?.data
        val filename = uri?.getQueryParameter("filename")


        AppLog.debug(TAG, "onCreate2 filename=$filename")
        // Covers both a missing filename parameter and an empty one; either way the activity still
        // finishes.
        if (TextUtils.isEmpty(filename)) {
            Toast.makeText(this, R.string.tips_open_rom_failed, Toast.LENGTH_LONG).show()
        } else {
            // A null config yields a null file, so startEmulator shows the failure toast.
            startGame(this, pageRouter, romsConfig.findRomConfig(filename))
        }
        // Runs as soon as the launch is queued, before the copy ends; the work carries on in
        // GlobalScope.
        finish()
    }

    companion object {
        private const val TAG = "vzDLActivity"

        fun startGame(activity: FragmentActivity, pageRouter: PageRouter, romConfig: RomConfigBean?) {
            // The asset copy is disk work, so it runs on IO. Only the activity start switches back
            // to Main. Not the activity's scope: DLActivity finishes, and is destroyed, meanwhile.
            GlobalScope.launch(Dispatchers.IO) {
                var romFile: File? = null
                if (romConfig != null) {
                    // For example, fileName S_01.nes maps to cacheDir/roms/S_01.nes, copied from
                    // the asset nes/S_01.nes.
                    val file = File(activity.cacheDir, "roms/" + romConfig.fileName)
                    romFile = file
                    // 缓存中没有 ROM 或大小不一致时，从 assets 重新拷贝
                    if (!(file.exists() && romConfig.len == file.length())) {
                        AppLog.info("vzRomFileUtils", "tryCopyRomFromAssets begin copy $file")
                        val assetPath = "nes/" + romConfig.fileName
                        // A stale file of the wrong size is deleted first; otherwise the roms
                        // directory is created so the write has a parent.
                        if (file.exists()) {
                            file.delete()
                        } else {
                            file.parentFile?.mkdirs()
                        }
                        var copied = false
                        try {
                            activity.assets.open(assetPath).use { stream ->
                                if (!FileIOUtils.writeFileFromIS(file, stream)) throw IOException("copy failed $file")
                            }
                            copied = true
                        } catch (e: IOException) {
                            e.printStackTrace()
                            file.delete()
                        }
                        // A failed copy clears romFile, so a partial file is not launched.
                        if (!copied) {
                            romFile = null
                        }
                    }
                }
                // The activity start and the toast run on the main thread.
                withContext(Dispatchers.Main) {
                    startEmulator(activity, pageRouter, romFile)
                }
            }
        }

        fun startEmulator(activity: Activity, pageRouter: PageRouter, romFile: File?) {
            if (romFile == null || !romFile.exists()) {
                AppLog.error(TAG, "startGame1 $romFile")
                Toast.makeText(activity.applicationContext, R.string.tips_open_rom_failed, Toast.LENGTH_LONG).show()
                return
            }
            AppLog.debug(TAG, "startGame2 $romFile")
            if (!romFile.exists()) {
                AppLog.error("vzMyNesEmulatorActivity", "startEmulator1 error romFile=$romFile")
            } else {
                AppLog.verbose("vzMyNesEmulatorActivity", "startEmulator2 romFile=$romFile")
                val description = GameDescription(romFile)
                val intent = Intent(activity, MyNesEmulatorActivity::class.java)
                intent.putExtra("game", description)
                intent.putExtra("slot", 0)
                intent.putExtra("fromGallery", true)
                activity.startActivity(intent)
            }
        }
    }
}
