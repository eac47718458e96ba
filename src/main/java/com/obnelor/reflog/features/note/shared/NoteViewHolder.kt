/*
 * Binds a NoteListItem into a list row: a title header, a clamped description, a metadata strip
 * and a board colour bar. bind builds a fresh metadata map from the item's priority, checklist,
 * time, board and flags, then hands it with the tags to MetadataView. The bound item is kept so
 * click and long-click can report which item was touched. Touches before any bind are ignored.
 */
package com.obnelor.reflog.features.note.shared

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.checklist.ChecklistFormatter
import app.notes.grouping.DurationFormatter
import com.obnelor.reflog.features.note.shared.NoteRowIds as ResourceIds
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.formatDurationCompact
import priority.Priority
import app.mapping.parseColor
import app.mapping.resolveColor
import app.text.StringUtils
import time.util.DateUtils
import notes.NoteType
import app.notes.DraftFilters as StatusHelper
import views.ViewUtils
import app.titles.PriorityTitleBinder as HeaderBinder
import app.priority.ui.toWarnState
import com.obnelor.reflog.features.note.shared.ListTask as NoteListItem
import app.badge.display.MetadataType
import app.badge.display.WarnState as MetadataValue
import app.badge.display.BadgeController as MetadataView
import app.tags.MiniTag
import java.time.LocalDate

open class NoteViewHolder(
        private val itemView: ViewGroup,
        openTag: (MiniTag) -> Unit,
        private val openNote: (NoteListItem) -> Unit,
        private val onLongClick: (NoteListItem) -> Boolean,
        supportedMetadata: List<MetadataType> = MetadataType.entries) {

    private val titleView = ViewUtils.findView(itemView, ResourceIds.noteTitle) as TextView
    private val contentView = ViewUtils.findView(itemView, ResourceIds.noteDescription) as TextView
    private val metadataView = MetadataView(itemView.findViewById(ResourceIds.noteMetadata), supportedMetadata, openTag)
    private val colorBar: View = ViewUtils.findView(itemView, ResourceIds.noteColorBar)

    private val headerBinder = HeaderBinder(titleView)

    /**
     * Stays null until the first bind; both click handlers return early while it is null.
     */
    private var item: NoteListItem? = null

    init {
        itemView.setOnClickListener(this::handleClick)
        itemView.setOnLongClickListener(this::handleLongClick)
    }

    private fun handleClick(view: View) {
        val item = this.item ?: return
        openNote(item)
    }

    private fun handleLongClick(view: View): Boolean {
        // Returning false leaves the long press unconsumed when nothing is bound.
        val item = this.item ?: return false
        return onLongClick(item) as Boolean
    }


    open fun bind(item: NoteListItem) {
        this.item = item

        headerBinder.setTitle(item.titleValue, item.priorityValue)

        // Set on every bind, so the row never keeps a line limit from earlier use.
        contentView.maxLines = 5
        contentView.text = item.descriptionValue
        ViewUtils.setVisible(contentView, !StringUtils.isBlank(item.descriptionValue))

        val context = itemView.context
        // A new map per bind means entries from a previously bound item never carry over.
        val metadata =  HashMap<MetadataType, MetadataValue>()

        if (item.priorityValue != Priority.UNPRIORITZED) {
            metadata[MetadataType.PRIORITY] = item.priorityValue.toWarnState(context)
        }

        // A checklist with zero total items adds no progress entry. Otherwise the pattern %d/%d
        // gives text such as 2/5.
        if (item.checklist != null && item.checklist.total > 0) {
            val progress = ChecklistFormatter.formatProgressWith(item.checklist, "%d/%d")
            metadata[MetadataType.PROGRESS] = MetadataValue(progress)
        }

        val today = LocalDate.now()

        if (item.timestamp != null) {
            val timestamp = item.timestamp

            val formatter = DateFormatter.getInstance()
            // The date is always shown. Time is appended only when present, and duration only when
            // time is present as well.
            val endTime = StringBuilder(formatter.formatRelativeDate(context, timestamp.date))
            if (timestamp.time != null) {
                endTime.append(" • ").append(formatter.formatTime(timestamp.time))
                if (item.durationSeconds != null) {
                    // duration is shown in minutes
                    val duration = item.durationSeconds / 60
                    // Integer division: 5400 seconds gives 90 minutes, while 59 seconds gives 0.
                    endTime.append(" • ").append(context.formatDurationCompact(duration))
                }
            }

            // The extra age text is only for pending tasks whose date is before today. Done tasks
            // and notes never get it.
            if (item.typeValue == NoteType.TASK && StatusHelper.isPending(item.taskStatusValue)) {
                if (timestamp.date < today) {
                    val interval = DateUtils.daysBetween(today, timestamp.date).toInt()
                    val clock = DurationFormatter.formatDuration(context, interval)
                    // An empty result is skipped so the text never ends in a bare separator.
                    if (clock.isNotEmpty()) {
                        endTime.append(" • ").append(clock)
                    }
                }
            }

            metadata[MetadataType.TIME] = MetadataValue(endTime.toString(), item.typeValue == NoteType.TASK && isOverdue(item) && timestamp.date < LocalDate.now())
        }

        // A board with a blank title adds no board entry, yet the colour bar below still uses that
        // board's colour.
        if (item.boardList != null && !StringUtils.isBlank(item.boardList.title)) {
            val board = item.boardList
            metadata[MetadataType.BOARD] = MetadataValue(board.title, color = resolveColor(board, context))
        }

        // Repeating and reminder entries are presence flags, so they carry an empty value.
        if (item.isRepeating) {
            metadata[MetadataType.REPEATING_TASK] = MetadataValue.empty()
        }

        if (item.hasReminder) {
            metadata[MetadataType.REMINDER] = MetadataValue.empty()
        }

        metadataView.bindTags(metadata, item.tags)

        if (item.boardList != null) {
            val color = item.boardList.parseColor()
            if (color != null) {
                ViewUtils.setVisible(colorBar, true)
                colorBar.setBackgroundColor(color)
                // Returning here keeps the bar visible. Every other path falls through and hides
                // it, so the bar is reset on each bind.
                return
            }
        }

        ViewUtils.setVisible(colorBar, false)
    }

    /**
     * Overdue as the row models read it (see isOverdueItem).
     */
    private fun isOverdue(item: NoteListItem): Boolean = item.isOverdueItem
}

// The row reads ListTask's fields under these names.
private val NoteListItem.titleValue: String get() = title
private val NoteListItem.descriptionValue: String get() = description
private val NoteListItem.priorityValue: Priority get() = priority
private val NoteListItem.typeValue: NoteType get() = type
private val NoteListItem.taskStatusValue get() = taskStatus
