package app.web

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.BaseApp

/**
 * The app's screens: their unset service fields are filled before onCreate, and their view models
 * come from the app's factory.
 */
open class BaseActivity : AppCompatActivity() {
    private val services get() = (application as BaseApp).viewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        services.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory = services
}
