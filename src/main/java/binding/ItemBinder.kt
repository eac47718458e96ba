/*
 * Pairs a layout and an exact item class with create and bind callbacks. onCreate defaults to
 * nothing.
 */
package binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

class ItemBinder(
        val layoutId: Int,
        val itemType: KClass<*>,
        val onCreate: (View, RecyclerView.ViewHolder) -> Unit = { _, _ -> },
        val onBind: (View, List<Any>, Int) -> Unit
)
