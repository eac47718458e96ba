/*
 * Hosts a Compose date card in a row. The ComposeView is built in code, and bind sets its content
 * to a themed TimelineDateCard for the card's date. A tap on the card passes the card to
 * onItemSelected.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.features.timeline.TimelineHorizonCard as TimelineDateCard
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.theme.AppTheme

internal class ComposeViewHolder2(parent: ViewGroup, private val onItemSelected: (TimelineItem) -> Unit): TimelineViewHolder(
    ComposeView(parent.context).apply {
        /**
         * A view built in code has no layout params, so full width and content height are set here
         * for the RecyclerView.
         */
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }) {

    private var card: TimelineItem.HorizonCard? = null

    override fun bind(item: TimelineItem, selected: Boolean) {
        val c = item as TimelineItem.HorizonCard
        // Skips setContent when the new card equals the one already shown by ==, which keeps the
        // existing composition.
        if (card == c) {
            return
        }

        card = c

        (itemView as ComposeView).setContent {
            AppTheme {
                TimelineDateCard(c.date) {
                    onItemSelected(c)
                }
            }
        }
    }

    override fun getItemKey(): String? {
        // Date cards give no key.
        return null
    }
}
