/*
 * Abstract base for timeline rows: it inflates the layout a subclass names, routes row, long-press
 * and description clicks to the callbacks with whichever entry was bound last, and fills the
 * shared title, description, checklist bar and tag badges in bind. Clicks that arrive before the
 * first bind do nothing, because currentItem is still null. Subclasses call super.bind first and
 * then reach the checklist bar and title through the protected getters.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineEntry2
import com.obnelor.reflog.features.timeline.TimelineStoreProvider
import metadata.DisplayField
import metadata.MetadataBinder
import app.titles.PriorityTitleBinder
import app.ui.dpToPx
import app.ui.setPaddingTop
import app.ui.setTagValue
import app.ui.setVisible

abstract class BaseEntryViewHolder(
        parent: ViewGroup,
        private val onItemSelected: (TimelineEntry) -> Unit,
        private val onItemLongSelected: (TimelineEntry) -> Boolean,
        supportedMetadata: List<DisplayField>,
        onTagSelected: (String) -> Unit,
        layoutId: Int
) : TimelineBaseViewHolder(parent.inflate2(layoutId)) {

    private val titleView: TextView = itemView.findViewById(ViewIds.title)
    private val descriptionView = itemView.findViewById<TextView>(ViewIds.description)
    private val checklistView: View = itemView.findViewById(ViewIds.color_bar)

    private val tagsView: MetadataBinder = MetadataBinder(itemView.findViewById<BadgeFlexView>(ViewIds.tags), supportedMetadata, onTagSelected)

    private var currentItem: TimelineEntry? = null

    init {
        // The "checklist_added" tag starts out false when the holder is built.
        checklistView.setTagValue("checklist_added", false)
        itemView.setOnClickListener(this::onItemClick)
        itemView.setOnLongClickListener(this::onItemLongClick)
        descriptionView.setOnClickListener(this::onDescriptionClick)
    }

    private fun onItemClick(v: View) {
        currentItem?.let {
            onItemSelected(it)
        }
    }

    /**
     * Returns the callback's result, so the callback decides whether the long press is consumed;
     * returns false when nothing is bound.
     */
    private fun onItemLongClick(v: View): Boolean {
        currentItem?.let {
            return onItemLongSelected(it)
        }
        return false
    }

    /**
     * A tap on the description acts the same as a tap on the row.
     */
    private fun onDescriptionClick(v: View) {
        currentItem?.let {
            onItemSelected(it)
        }
    }

    override fun bind(item: TimelineEntry, selected: Boolean) {
        currentItem = item

        // currentItem is recorded first so clicks still work, but an entry that is not
        // TimelineEntry2 leaves every view with its previous contents.
        if (item !is TimelineEntry2) {
            return
        }

        itemView.isActivated = selected
        // A selected row gets 8dp of top padding, converted to pixels; any other row gets 0.
        if (selected) {
            itemView.setPaddingTop(itemView.dpToPx(8))
        } else {
            itemView.setPaddingTop(0)
        }

        descriptionView.text = item.getDescription()
        descriptionView.setVisible(item.getDescription().isNotBlank())

        // The checklist bar shows only while the entry is not completed.
        checklistView.setVisible(!item.getIsCompleted())
        tagsView.bind(item)

        // Entries that carry a timeline store get their title from PriorityTitleBinder along with
        // that store. Other entries get plain text, and the title is hidden when it is blank.
        if (item is TimelineStoreProvider) {
            val titleBinder = PriorityTitleBinder(titleView)
            titleBinder.setTitle(item.getTitle(), item.getTimelineStore())
        } else {
            titleView.text = item.getTitle()
            titleView.setVisible(item.getTitle().isNotBlank())
        }
    }

    protected fun getChecklistView(): View {
        return checklistView
    }

    protected fun getTitleView(): TextView {
        return titleView
    }
}
