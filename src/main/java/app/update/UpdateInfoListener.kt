package app.update

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Hands an available update's version code to [listener], with the updater that installs it.
 */
class UpdateInfoListener(
    private val listener: UpdateListener,
    private val manager: PlayUpdateManager,
) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            listener.onResult(info.availableVersionCode(), GooglePlayUpdater(manager, info))
        }
    }
}
