/*
 * Holds one binder for its view. The create callback runs once during construction, and each bind
 * forwards the full list and position.
 */
package ui.binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BinderHolder(
    itemView: View,
    private val binder: ItemBinder
) : RecyclerView.ViewHolder(itemView) {
    init {
        binder.onCreate(itemView, this)
    }

    fun bind(items: List<Any>, position: Int) {
        binder.onBind(itemView, items, position)
    }
}
