/*
 * Runs the binder's onCreate once when the holder is built, then onBind with the full list and
 * position on every bind.
 */
package binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BinderViewHolder(itemView: View, private val binder: ItemBinder) :
        RecyclerView.ViewHolder(itemView) {
    init {
        binder.onCreate(itemView, this)
    }

    fun bind(items: List<Any>, position: Int) {
        binder.onBind(itemView, items, position)
    }
}
