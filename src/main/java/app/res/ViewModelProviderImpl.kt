/*
 * Returns the view model stored under a key, and creates and stores one through the factory when
 * none is stored or it is of another class.
 */
package app.res

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel.ViewModelProviders
import kotlin.reflect.KClass

internal class ViewModelProviderImpl internal constructor(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val extras: CreationExtras
) {
    constructor(
        owner: ViewModelStoreOwner,
        factory: ViewModelProvider.Factory,
        extras: CreationExtras
    ) : this(owner.viewModelStore, factory, extras)

    internal fun <T: ViewModel> getViewModel(
        modelClass: KClass<T>, key: String = ViewModelProviders.getDefaultKey(modelClass)
    ): T {
        val viewModel = store[key]
        // A null entry fails isInstance, so it is created anew. A matching instance is reused
        // after any OnRequeryFactory is notified.
        if (modelClass.isInstance(viewModel)) {
            if (factory is ViewModelProvider.OnRequeryFactory) {
                factory.onRequery(viewModel!!)
            }
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }

        // Copies the provider's extras and adds the key under ViewModelKey, so creation sees which
        // key it builds for.
        val viewModelExtras = MutableCreationExtras(extras)
        viewModelExtras[ViewModelProviders.ViewModelKey] = key
        return createViewModel(factory, modelClass, viewModelExtras).also {
            store.put(key, it)
        }
    }
}
