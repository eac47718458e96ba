/*
 * Common base for timeline rows. Subclasses bind an item, possibly as a partial update, and name a
 * key. One ItemTracker.Callbacks object per holder reports the row's position from t() together
 * with that key.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.widgets.adapter.ItemCallbacksProvider
import tracking.ItemTracker

abstract class TimelineViewHolder(view: View): RecyclerView.ViewHolder(view), ItemCallbacksProvider {

    abstract fun bind(item: TimelineItem, partial: Boolean)

    abstract fun getItemKey(): String?

    private val callbacks = object : ItemTracker.Callbacks {
        override fun getPosition(): Int {
            return t()
        }

        // Read at call time, so the key always follows the latest bind.
        override fun getKey(): String? {
            return getItemKey()
        }
    }

    override fun getCallbacks(): ItemTracker.Callbacks {
        return callbacks
    }

}
