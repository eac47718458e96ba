/*
 * Pairs a layout resource to inflate with the item class it displays, plus callbacks run once per
 * holder and on every bind.
 */
package ui.binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

class ItemBinder(
    val viewType: Int,
    val itemType: KClass<*>,
    val onCreate: (View, RecyclerView.ViewHolder) -> Unit = ::noOpCreate,
    val onBind: (View, List<Any>, Int) -> Unit
)

private fun noOpCreate(view: View, holder: RecyclerView.ViewHolder) {}
