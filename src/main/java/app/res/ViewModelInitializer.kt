/*
 * Pairs a view model class with a function that builds it from CreationExtras, and also accepts a
 * Java class.
 */
package app.res

import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

internal class ViewModelInitializer(
    val clazz: KClass<out ViewModel>,
    val initializer: (CreationExtras) -> ViewModel) {

    constructor(clazz: Class<ViewModel>,
        initializer: (CreationExtras) -> ViewModel) : this(clazz.kotlin, initializer)
}
