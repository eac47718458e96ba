/*
 * Hosts the calendar access banner as a ComposeView row in the timeline list. Its layout params
 * span the row's width and wrap its height. bind sets new composable content only when the item is
 * not equal to the one already shown.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.features.calendar.access.AccessStatusRow as CalendarAccessBanner
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.theme2.ReflogTheme

internal class ComposeViewHolder(parent: ViewGroup) : TimelineViewHolder(
    ComposeView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }
) {
    private var boundItem: TimelineItem.CalendarStatus? = null

    override fun bind(entry: TimelineItem, selected: Boolean) {
        val item = entry as TimelineItem.CalendarStatus
        // An equal item returns early, so rebinding the same banner does not call setContent
        // again.
        if (boundItem == item) return
        boundItem = item

        (itemView as ComposeView).setContent {
            ReflogTheme {
                CalendarAccessBanner(item.state)
            }
        }
    }

    // This row has no key.
    override fun getItemKey(): String? = null
}
