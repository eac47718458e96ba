/*
 * Hosts a Compose row inside the RecyclerView. The ComposeView spans the full width and wraps its
 * height, and bind renders AccessStatusRow for a calendar status entry under ReflogTheme.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.features.calendar.access.AccessStatusRow
import com.obnelor.reflog.features.timeline.TimelineEntry
import app.theme2.ReflogTheme

internal class ComposeEntryViewHolder(parent: ViewGroup) : TimelineBaseViewHolder(
    ComposeView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT,
        )
        /**
         * The composition is disposed when the view detaches from the window or when the recycled
         * pool releases it.
         */
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool,
        )
    }
) {
    // The content is only set again when a different item is bound.
    private var boundItem: TimelineEntry.CalendarStatusEntry? = null

    override fun bind(item: TimelineEntry, selected: Boolean) {
        // Any other entry type makes this cast throw.
        item as TimelineEntry.CalendarStatusEntry
        // Compares with equals, so an equal entry skips setContent.
        if (boundItem == item) return
        boundItem = item
        (itemView as ComposeView).setContent {
            ReflogTheme {
                AccessStatusRow(item.state)
            }
        }
    }

    // These rows supply no stable key.
    override fun stableKey(): String? = null
}
