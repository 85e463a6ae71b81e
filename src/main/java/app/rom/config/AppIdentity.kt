/*
 * Supplies a fixed package name string as this app's identity.
 */
package app.rom.config

import app.flavor.AppPackageProvider

class AppIdentity : AppPackageProvider {
    override fun appPackage(): String {
        return "nes.emulator.game.maria"
    }
}
