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
import com.obnelor.reflog.features.calendar.access.CalendarAccessBanner
import com.obnelor.reflog.features.timeline.TimelineItem
import theme.ReflogTheme

internal class ComposeViewHolder(parent: ViewGroup) : TimelineViewHolder(
    ComposeView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        setViewCompositionStrategy(ViewCompositionStrategy.c_2.b)
    }
) {
    private var boundItem: TimelineItem.ComposeItem? = null

    override fun bind(entry: TimelineItem, readOnly: Boolean) {
        val item = entry as TimelineItem.ComposeItem
        // An equal item returns early, so rebinding the same banner does not call setContent
        // again.
        if (boundItem == item) return
        boundItem = item

        (itemView as ComposeView).setContent {
            ReflogTheme {
                CalendarAccessBanner(item.accessState)
            }
        }
    }

    // This row has no key.
    override fun getItemKey(): String? = null
}
