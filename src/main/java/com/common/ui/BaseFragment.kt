package com.common.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.BaseApp

/**
 * A fragment whose view models come from the app's factory.
 */
open class BaseFragment : Fragment() {
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        (requireActivity().application as BaseApp).viewModelFactory
}
