package app.game.hilt.service

import app.flavor.AppPackageProvider

class CommonHiltService(private val packageProvider: AppPackageProvider) {
    /**
     * Name of the app's own folder on storage, which a ROM scan skips.
     */
    fun selfDirName(): String = packageProvider.appPackage()
}
