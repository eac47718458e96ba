/*
 * Builds ItemBinder instances, either with an explicit create callback or, through createBindOnly,
 * with the default create callback that does nothing.
 */
package ui.binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

fun create(
    viewType: Int,
    itemType: KClass<*>,
    onCreate: (View, RecyclerView.ViewHolder) -> Unit,
    onBind: (View, List<Any>, Int) -> Unit
): ItemBinder {
    return ItemBinder(viewType, itemType, onCreate, onBind)
}

fun createBindOnly(
    viewType: Int,
    itemType: KClass<*>,
    onBind: (View, List<Any>, Int) -> Unit
) = ItemBinder(viewType, itemType, onBind = onBind)

/**
 * The two builders above, for callers that name them through BinderFactory.
 */
object BinderFactory {
    fun create(
        viewType: Int,
        itemType: KClass<*>,
        onCreate: (View, RecyclerView.ViewHolder) -> Unit,
        onBind: (View, List<Any>, Int) -> Unit
    ): ItemBinder = ui.binding.create(viewType, itemType, onCreate, onBind)

    fun createBindOnly(
        viewType: Int,
        itemType: KClass<*>,
        onBind: (View, List<Any>, Int) -> Unit
    ): ItemBinder = ui.binding.createBindOnly(viewType, itemType, onBind)
}
