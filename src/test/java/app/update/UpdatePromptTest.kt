/*
 * Checks Home's in-app update flow from start to end. The private check helper puts Play Core's
 * FakeAppUpdateManager into a PlayUpdateManager by reflection, asks it for update info, and passes
 * the result to UpdateInfoListener along with the given manager's versionListener. The single test
 * then reads the FakeAppUpdateManager's confirmation-dialog flag and the preferences the strategy
 * writes. Its steps depend on their order: the first check records version 43 and the time, the
 * repeat check is blocked by that record, and the last check runs after Home is destroyed.
 */
package app.update

import android.app.Activity
import android.os.Looper
import app.common.AppGlobals
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.lib.update.AppUpdateManager
import com.welnozo.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import support.idleUntil

@RunWith(RobolectricTestRunner::class)
class UpdatePromptTest {
    /** Home's update check against Play's own stand-in for the store, reporting [version]. */
    private fun check(home: Activity, manager: AppUpdateManager, version: Int): FakeAppUpdateManager {
        val store = FakeAppUpdateManager(home).apply { setUpdateAvailable(version) }
        val updates = PlayUpdateManager(home.application)
        // The field is set by reflection, so renaming appUpdateManager in PlayUpdateManager breaks
        // this helper at run time rather than at compile time.
        PlayUpdateManager::class.java.getDeclaredField("appUpdateManager").apply { isAccessible = true }.set(updates, store)
        val task = updates.appUpdateManager.appUpdateInfo.addOnSuccessListener(UpdateInfoListener(manager.versionListener, updates))
        // idleUntil waits for the info task to complete, and the main looper is then drained so
        // any listener work posted to it has run before the caller asserts.
        idleUntil { task.isComplete }
        shadowOf(Looper.getMainLooper()).idle()
        return store
    }

    @Test
    fun aNewerVersionStartsPlaysFlowAndIsRemembered() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        assertTrue(home.appUpdateManager.strategy is AppUpdateStrategy.VersionGuideStrategy)
        val store = check(home, home.appUpdateManager, 43)
        assertTrue(store.isConfirmationDialogVisible)
        assertEquals(43, AppGlobals.prefs().getInt("version_guide_update_app", 0))
        // The saved time is compared within a 60,000 ms tolerance; both sides are turned into
        // doubles because assertEquals with a delta takes doubles.
        assertEquals(System.currentTimeMillis().toDouble(), AppGlobals.prefs().getLong("time_guide_update_app", 0).toDouble(), 60_000.0)

        // the same version again: no second prompt
        assertFalse(check(home, home.appUpdateManager, 43).isConfirmationDialogVisible)

        // A cancelled result is expected only to be logged under the manager's tag, not to throw.
        home.onActivityResult(1000, Activity.RESULT_CANCELED, null)
        assertTrue(ShadowLog.getLogsForTag("AppUpdateManager").any { it.msg == "onActivityResult failed" })

        // a closed Home is not prompted
        val manager = AppUpdateManager(home)
        // The manager above was built while Home was alive; Home is now destroyed, so the next
        // check runs against a finished activity.
        controller.pause().stop().destroy()
        assertFalse(check(home, manager, 44).isConfirmationDialogVisible)
        // Version 44 is never recorded, so the remembered version stays 43.
        assertEquals(43, AppGlobals.prefs().getInt("version_guide_update_app", 0))
    }
}
