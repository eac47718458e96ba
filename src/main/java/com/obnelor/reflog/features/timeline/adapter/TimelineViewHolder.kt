/*
 * Common base for timeline rows. Subclasses bind an item with its selection state and name a
 * key. One ItemDetailsLookup.ItemDetails object per holder reports the row's position from
 * bindingAdapterPosition together with that key.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.selection.ItemDetailsLookup
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.widgets.adapter.StatefulItem as ItemCallbacksProvider

abstract class TimelineViewHolder(view: View): RecyclerView.ViewHolder(view), ItemCallbacksProvider {

    abstract fun bind(item: TimelineItem, selected: Boolean)

    abstract fun getItemKey(): String?

    private val callbacks = object : ItemDetailsLookup.ItemDetails<String>() {
        override fun getPosition(): Int {
            return bindingAdapterPosition
        }

        // Read at call time, so the key always follows the latest bind.
        override fun getSelectionKey(): String? {
            return getItemKey()
        }
    }

    override fun getState(): ItemDetailsLookup.ItemDetails<String> {
        return callbacks
    }

}
