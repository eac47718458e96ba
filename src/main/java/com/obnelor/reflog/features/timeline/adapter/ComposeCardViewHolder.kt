/*
 * Hosts a Compose card in a RecyclerView row. The view is created in code with full width and
 * content height. bind sets the themed card content for the entry's date, and a tap on the card
 * calls the selection callback with that entry.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import app.theme2.ReflogTheme
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineHorizonCard

internal class ComposeCardViewHolder(parent: ViewGroup, private val onItemSelected: SelectionCallback<TimelineEntry.HorizonCardEntry>) : TimelineBaseViewHolder(createComposeView(parent)) {
    companion object {
        private fun createComposeView(parent: ViewGroup): View {
            return ComposeView(parent.context).apply {
                this.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    private var card: TimelineEntry.HorizonCardEntry? = null

    override fun bind(item: TimelineEntry, selected: Boolean) {
        val v = item as TimelineEntry.HorizonCardEntry

        // Binding an entry equal to the current one returns early, so setContent is not called
        // again for the same card.
        if (v == card) {
            return
        }

        card = v

        (this.itemView as ComposeView).setContent {
            ReflogTheme {
                val day = v.date
                TimelineHorizonCard(day = day) {
                    onItemSelected(v)
                }
            }
        }
    }

    /**
     * Card rows supply no stable key to the saved state.
     */
    override fun stableKey(): String? {
        return null
    }
}
