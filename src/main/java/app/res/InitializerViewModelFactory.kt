/*
 * Builds a requested view model by passing its class, the extras and all initializers to
 * createViewModelFromInitializers, then casts the result to the requested type.
 */
package app.res

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ViewModelProviders

/**
 * A [ViewModelProvider.Factory] that creates view models from the given [ViewModelInitializer]s.
 */
class InitializerViewModelFactory internal constructor(
    private vararg val initializers: ViewModelInitializer
) : ViewModelProvider.Factory {

    override fun <VM : ViewModel> create(modelClass: Class<VM>, extras: CreationExtras): VM {
        @Suppress("UNCHECKED_CAST")
        return ViewModelProviders.createViewModelFromInitializers(modelClass.kotlin, extras, *initializers) as VM
    }
}
