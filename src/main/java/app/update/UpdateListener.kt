/*
 * Receives an update result code together with an AppUpdater.
 */
package app.update

fun interface UpdateListener {
    fun onResult(resultCode: Int, appUpdater: AppUpdater)
}
