package app.flavor

/**
 * Gives the application package this build reports.
 */
interface AppPackageProvider {
    fun appPackage(): String
}
