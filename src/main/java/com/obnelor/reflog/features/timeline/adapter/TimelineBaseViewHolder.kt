/*
 * Common base for timeline holders: each subclass binds an entry and names a stable key. The
 * holder returns one saved-state object whose key calls stableKey each time it is read, so it
 * follows the entry bound at that moment.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.widgets.adapter.SavedStateProvider
import u3.p

abstract class TimelineBaseViewHolder(view: View) : RecyclerView.ViewHolder(view), SavedStateProvider {
    private val itemInfo: p.a = object : p.a() {
        override fun a(): Int {
            return t()
        }

        override fun b(): String? {
            return stableKey();
        }
    }

    override fun getSavedState(): p.a {
        return itemInfo
    }

    abstract fun bind(item: TimelineEntry, selected: Boolean)

    abstract fun stableKey(): String?
}
