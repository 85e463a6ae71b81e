/*
 * Shows the ROM scan screen from its layout with an up arrow in the action bar; pressing up
 * finishes this activity and returns to the previous screen.
 */
package com.welnozo.activity

import android.os.Bundle
import app.web.BaseActivity
import nes.emulator.game.maria.R

class ScanRomsActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_roms)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
