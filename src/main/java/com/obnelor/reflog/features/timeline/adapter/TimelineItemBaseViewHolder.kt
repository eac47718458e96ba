/*
 * Holds the shared binding for timeline entry rows. Each subclass passes in a layout, the metadata
 * types its badges may show, and the callbacks. The constructor finds the title, description,
 * accent and badge views, and the click listeners read whichever item was bound last. bind sets
 * selection state, description, accent visibility, badges and title, and subclasses call it before
 * applying their own colours.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.badge.display.BadgeController
import app.badge.display.MetadataType
import app.tags.MiniTag
import app.titlebar.TitleBinder
import app.ui.dpToPxView
import app.ui.putTagValue
import app.ui.setPaddingTop
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelineStatsProvider

abstract class TimelineItemBaseViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Boolean,
    supportedMetadata: List<MetadataType>,
    onTagSelected: (MiniTag) -> Unit,
    @LayoutRes layoutRes: Int
) : TimelineViewHolder(parent.inflate(layoutRes)) {

    /**
     * Every layout passed in must contain these view ids.
     */
    protected val titleView: TextView = itemView.findViewById(R.id.timeline_item_title)
    private val description = itemView.findViewById<TextView>(R.id.timeline_item_description)
    protected val accentView: View = itemView.findViewById(R.id.timeline_item_line)

    private var item: TimelineItem? = null
    private val badgeController = BadgeController(
        itemView.findViewById<BadgeFlexView>(R.id.timeline_badge),
        supportedMetadata,
        onTagSelected
    )

    init {
        accentView.putTagValue("checklist_added", false)

        // The listeners read the field at click time, so a recycled holder reports the item bound
        // last. Before any bind, a tap does nothing and a long press returns false, leaving the
        // event unconsumed.
        itemView.setOnClickListener {
            item?.run { onItemSelected.invoke(this) }
        }

        itemView.setOnLongClickListener {
            item?.run { onItemLongSelected.invoke(this) } ?: false
        }

        // A tap on the description counts as a tap on the row.
        description.setOnClickListener {
            item?.run { onItemSelected.invoke(this) }
        }
    }

    override fun bind(item: TimelineItem, isSelected: Boolean) {
        // The item is stored before the type check, so clicks still reach non-entry items even
        // though nothing else is bound for them.
        this.item = item

        if (item !is TimelineEntry) return

        itemView.isActivated = isSelected

        // Padding is set in both branches because holders are reused. A selected row gets 8dp of
        // top padding, converted to pixels.
        if (isSelected) {
            itemView.setPaddingTop(itemView.dpToPxView(8))
        } else {
            itemView.setPaddingTop(0)
        }

        description.text = item.description
        description.setVisible(!item.description.isBlank())

        // Pinned entries hide the accent line.
        accentView.setVisible(!item.isPinned)
        badgeController.bindEntry(item)

        // Entries that carry stats get their title through TitleBinder along with those stats.
        // Other entries show the plain title, hidden when it is blank.
        if (item is TimelineStatsProvider) {
            TitleBinder(titleView).bindTitle(item.title, item.stats)

        } else {
            titleView.text = item.title
            titleView.setVisible(!item.title.isBlank())
        }
    }
}
