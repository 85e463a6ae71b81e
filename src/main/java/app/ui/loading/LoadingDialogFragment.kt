/*
 * Shows a transparent loading dialog that cannot be dismissed by tapping outside it. It uses
 * showPending to track whether a show has been requested that has not yet reached onResume.
 * showLoading sets the flag before showing the fragment under a fixed tag, and onResume clears it.
 */
package app.ui.loading

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.log.AppLog
import nes.emulator.game.maria.R

class LoadingDialogFragment : DialogFragment(R.layout.fragment_loading_dlg) {
    /**
     * It is true from a showLoading call until this fragment next resumes.
     */
    var showPending = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.apply {
            // The dialog window is made transparent so only the inflated layout's own content
            // shows.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
        }
        // Inflates the layout passed to the constructor, if any
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        AppLog.d(TAG, "onResume $showPending")
        // The flag is logged before it is cleared, so the log shows whether a show was still
        // pending.
        showPending = false
    }

    fun showLoading(fragmentManager: FragmentManager) {
        showPending = true
        show(fragmentManager, FRAGMENT_DEFAULT_LOADING)
        AppLog.d(TAG, "show $showPending")
    }

    internal companion object {
        private const val TAG = "vzLoadingDlgFragment"
        private const val FRAGMENT_DEFAULT_LOADING = "default_loading_dlg_fragment"
    }
}
