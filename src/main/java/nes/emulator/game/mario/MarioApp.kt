/*
 * Application subclass that reports 11031 as its app code.
 */
package nes.emulator.game.mario

import app.BaseApp

public class MarioApp : BaseApp() {
    override fun onCreate() {
        super.onCreate()
    }

    override fun appCode() = 11031
}
