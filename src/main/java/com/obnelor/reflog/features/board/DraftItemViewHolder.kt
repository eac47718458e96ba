/*
 * Shows one Note2 draft in a list row and forwards taps as callbacks. bind stores the draft in
 * currentDraft, which the row click and the NoteListItem status toggle read later, so neither
 * reaches a listener before the first bind. Priority, checklist progress, reminder and repeat
 * badges go into one map that is handed to BadgeController together with the tags.
 */
package com.obnelor.reflog.features.board

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import badges.BadgeCatalog
import badges.BadgeController
import badges.BadgeItem
import badges.BadgeType
import colors.PriorityColors
import com.obnelor.reflog.R
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.features.timeline.adapter.NoteListItem
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.WarnStateTextView
import app.checklist.ChecklistFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mapping.nextStatus
import mapping.playUndoSound
import mapping.resolveColor
import notes.ItemStatus
import app.tasks.Note2
import notes.NoteType
import notes.StatusHelper
import priority.Priority
import styling.TitleStyler
import ui.ViewUtils
import java.time.LocalDate
import java.util.HashMap

class DraftItemViewHolder(
    itemView: View,
    private val openDraftListener: (Note2) -> Unit,
    private val toggleStatusListener: (Note2, Boolean) -> Unit,
    openTag: (Tag) -> Unit
) {
    private var currentDraft: Note2? = null

    private val flagView: View? = itemView.findViewById(R.id.flag)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val titleStyler: TitleStyler = TitleStyler(titleView)
    private val descriptionView: TextView = itemView.findViewById(R.id.description)
    private val tagBadges: BadgeController = BadgeController(itemView.findViewById<BadgeFlexView>(R.id.tags), BadgeCatalog.defaultBadges(), openTag)

    private val statusIcon: ImageView = ViewUtils.findView(itemView, R.id.status_icon)
    private val taskIndicator: View = ViewUtils.findView(itemView, R.id.task_indicator)
    private val taskDetailIndicator: View = ViewUtils.findView(itemView, R.id.task_details)

    private val reminderHelper: NoteListItem = NoteListItem(itemView, true) { onStatusToggled(it) }

    private val dateView: WarnStateTextView = itemView.findViewById(R.id.due_date)
    /**
     * Captured once when the holder is built, so overdue checks keep comparing against that day.
     */
    private val today = LocalDate.now()

    init {
        itemView.setOnClickListener {
            notifyOpenDraft()
        }
    }

    fun bind(draft: Note2, isFlagged: Boolean?) {
        currentDraft = draft
        flagView?.let {
            ViewUtils.setVisible(it, isFlagged == true)
        }

        // Empty or short text, used below to hide the task detail indicator
        val hasNoContent = (draft.content.isEmpty() && draft.title.isEmpty()) || (draft.title.isEmpty() && draft.content.length < 30) || (draft.content.isEmpty() && draft.title.length < 60)
        // Content, not title, goes into titleView; the title goes to descriptionView, which is
        // hidden when the title is blank.
        titleStyler.style(draft.content, draft.priority)
        descriptionView.text = draft.title
        ViewUtils.setVisible(descriptionView, !draft.title.isBlank())

        val context = titleView.context
        // Built fresh on every bind; keyed by BadgeType, so each kind of badge appears at most
        // once.
        val badges = HashMap<BadgeType, BadgeItem>()
        if (draft.priority != Priority.UNPRIORITZED) {
            badges[BadgeType.PRIORITY] = PriorityColors.getColor(draft.priority, context)
        }
        draft.checklistProgress?.let {
            // A checklist with a total of zero gets no progress badge.
            if (it.total > 0) {
                badges[BadgeType.PROGRESS] = BadgeItem(ChecklistFormatter.formatProgressWith(it, "%d/%d"))
            }
        }

        if (draft.reminders.isNotEmpty()) {
            badges[BadgeType.REMINDER] = BadgeItem.placeholder()
        }

        if (!draft.repeatRule.isNullOrEmpty()) {
            badges[BadgeType.REPEATING_TASK] = BadgeItem.placeholder()
        }
        tagBadges.setBadges(badges, draft.tags)

        // True only for short or empty text with no priority and no tags; e.g. empty content with
        // a 40-character title passes the 60-character limit, so such a task hides its detail
        // indicator.
        val defaultValue = (hasNoContent && draft.priority == Priority.UNPRIORITZED && draft.tags.isEmpty())

        val dueDate = draft.dueDate?.date
        ViewUtils.setVisible(dateView, dueDate != null)
        if (dueDate != null) {
            // Warns only for incomplete tasks whose due date is before today; a task due today is
            // not flagged.
            dateView.setWarn(draft.type == NoteType.TASK && StatusHelper.isIncomplete(draft.status) && dueDate < today)
            dateView.text = DateFormatter.getInstance().relativeDate(dueDate)
        }

        val isTask = draft.type == NoteType.TASK

        if (isTask) {
            // Tasks get their status display from NoteListItem, which also reports toggles back to
            // onStatusToggled.
            reminderHelper.bindStatus(draft.status, draft.priority)
        } else {
            // Non-tasks always tint the status icon with the PENDING color, whatever their own
            // status.
            ViewUtils.setTint(statusIcon, resolveColor(ItemStatus.PENDING, statusIcon.context))
        }
        ViewUtils.setVisible(statusIcon, !isTask)
        ViewUtils.setVisible(taskIndicator, isTask)
        ViewUtils.setVisible(taskDetailIndicator, isTask && !defaultValue)
    }

    private fun onStatusToggled(isComplete: Boolean) {
        // The delayed call below sends this captured draft, so a later bind does not change which
        // draft is reported.
        val draft = currentDraft ?: return
        val newStatus = nextStatus(draft.status, isComplete)
        if (draft.type == NoteType.TASK) {
            // The sound plays at once, before the delayed listener call, and only for tasks.
            playUndoSound(newStatus, SonificationManager.getInstance())
        }

        // The listener runs 300 ms later on the main thread; GlobalScope is not tied to this
        // holder, so rebinding the row does not cancel the call.
        GlobalScope.launch(Dispatchers.Main) {
            delay(300)
            toggleStatusListener.invoke(draft, isComplete)
        }
    }

    private fun notifyOpenDraft() {
        val draft = currentDraft ?: return
        openDraftListener.invoke(draft)
    }
}
