/*
 * Builds ItemBinder instances from a layout id, an item class and callbacks, either as top-level
 * functions or through the BinderFactory object, whose members forward to them. The variant
 * without onCreate keeps ItemBinder's default no-op creation callback.
 */
package binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

fun createBinder(
        layoutId: Int,
        itemType: KClass<*>,
        onCreate: (View, RecyclerView.ViewHolder) -> Unit,
        onBind: (View, List<Any>, Int) -> Unit
) =
        ItemBinder(
                layoutId = layoutId,
                itemType = itemType,
                onCreate = onCreate,
                onBind = onBind,
        )

fun createBinderWithoutCreate(
        layoutId: Int,
        itemType: KClass<*>,
        onBind: (View, List<Any>, Int) -> Unit
) =
        ItemBinder(
                layoutId = layoutId,
                itemType = itemType,
                onBind = onBind,
        )

/**
 * The two builders above, for callers that name them through BinderFactory.
 */
object BinderFactory {
    // The call is qualified with binding. because an unqualified createBinder here would resolve
    // to this member and recurse forever.
    fun createBinder(
            layoutId: Int,
            itemType: KClass<*>,
            onCreate: (View, RecyclerView.ViewHolder) -> Unit,
            onBind: (View, List<Any>, Int) -> Unit
    ): ItemBinder = binding.createBinder(layoutId, itemType, onCreate, onBind)

    fun createBinderWithoutCreate(
            layoutId: Int,
            itemType: KClass<*>,
            onBind: (View, List<Any>, Int) -> Unit
    ): ItemBinder = binding.createBinderWithoutCreate(layoutId, itemType, onBind)
}
