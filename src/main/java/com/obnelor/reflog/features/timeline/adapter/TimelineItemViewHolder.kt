/*
 * Base view holder for timeline content rows. It finds the title, description, checklist and
 * metadata views in a layout the subclass supplies, and fills them from a TimelineContentItem.
 * Click and long-click listeners are installed once and act on whichever item was bound last.
 * Subclasses call bind first and then apply their own colours.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineStoreProvider as ReminderBanners
import com.obnelor.reflog.features.timeline.TimelineEntry2 as TimelineContentItem
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.tags.MiniTag as Tag2
import app.titles.PriorityTitleBinder as TitleHighlighter
import app.badge.display.BadgeController as MetadataBadges
import app.badge.display.MetadataType
import v5.DimensUtils
import ui.ViewExtensions as ViewUtils

abstract class TimelineItemViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Boolean,
    supportedMetadata: List<MetadataType>,
    onTagSelected: (Tag2) -> Unit,
    @LayoutRes resourceId: Int
) : TimelineViewHolder(parent.inflate(resourceId)) {

    protected val titleView: TextView = itemView.requireViewById(R.id.entry_title)

    private val descriptionView = itemView.findViewById<TextView>(R.id.entry_desc)

    protected val checklistView: View = itemView.requireViewById(R.id.checklist)

    private val metadataBadges = MetadataBadges(itemView.findViewById(R.id.entry_metadata), supportedMetadata, onTagSelected)

    /**
     * Set by every bind, even for items that are not content, so the listeners always target the
     * latest row; it is null until the first bind.
     */
    private var currentItem: TimelineItem? = null

    init {
        ViewUtils.setTag(checklistView, "checklist_added", false)

        itemView.setOnClickListener {
            currentItem?.let(onItemSelected)
        }

        itemView.setOnLongClickListener {
            // Before any bind there is no item, so the long press is reported as not handled.
            currentItem?.let { onItemLongSelected(it) } ?: false
        }

        descriptionView.setOnClickListener {
            currentItem?.let(onItemSelected)
        }
    }

    override fun bind(item: TimelineItem, isActivated: Boolean) {
        this.currentItem = item

        // Non-content items are still recorded for clicks, but every view keeps what it showed
        // before.
        if (item !is TimelineContentItem) {
            return
        }

        itemView.isActivated = isActivated

        // An activated row gets an 8 dp top margin. The else branch resets the margin because the
        // view is reused for other items.
        if (isActivated) {
            ViewUtils.setTopMargin(itemView, DimensUtils.dp(itemView, 8))
        } else {
            ViewUtils.setTopMargin(itemView, 0)
        }

        descriptionView.text = item.description
        // isBlank also hides a description made only of whitespace.
        ViewUtils.setVisible(descriptionView, !item.description.isBlank())


        ViewUtils.setVisible(checklistView, !item.isCompleted)

        metadataBadges.bindEntry(item)

        // Reminder banners get a highlighted title, and the title view's visibility is left as it
        // was. Other items get plain text, and a blank title is hidden.
        if (item is ReminderBanners) {
            TitleHighlighter(titleView).setTitle(item.title, item.timelineStore)
        } else {
            titleView.text = item.title
            ViewUtils.setVisible(titleView, !item.title.isBlank())
        }
    }
}
