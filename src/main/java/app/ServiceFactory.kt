/*
 * Acts as a by-type service locator. A fixed list of instances is searched in order, and the first
 * one assignable to a requested type is used. That match fills view model constructor parameters
 * in create, and a screen's null fields in inject.
 */
package app

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.game.hilt.service.CommonHiltService
import app.game.router.api.PageRouter
import app.rom.config.AppIdentity
import app.rom.config.RomConfigRepository
import java.lang.reflect.Modifier

/**
 * The app's services, handed by type to view model constructors and to the unset fields of the
 * screens.
 */
class ServiceFactory(app: Application) : ViewModelProvider.Factory {
    /**
     * Order matters because serviceFor returns the first match. A broad type such as Any gets
     * RomConfigRepository.
     */
    private val services = listOf(RomConfigRepository(), CommonHiltService(AppIdentity()), PageRouter, app)

    private fun serviceFor(type: Class<*>) = services.firstOrNull { type.isInstance(it) }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only the first public constructor is used. Any parameter with no matching service is
        // passed null.
        val constructor = modelClass.constructors.first()
        val arguments = constructor.parameterTypes.map { serviceFor(it) }.toTypedArray()
        return modelClass.cast(constructor.newInstance(*arguments))!!
    }

    fun inject(target: Any) {
        for (field in target.javaClass.declaredFields) {
            if (Modifier.isStatic(field.modifiers)) continue
            val service = serviceFor(field.type) ?: continue
            field.isAccessible = true
            // Fields that already hold a value are left as they are, so calling inject twice
            // replaces nothing.
            if (field.get(target) == null) {
                field.set(target, service)
            }
        }
    }
}
