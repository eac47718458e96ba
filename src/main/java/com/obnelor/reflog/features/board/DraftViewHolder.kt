/*
 * Binds one Note2 into a row view: title, description, a pinned flag, badges, a due date and a
 * status control. bindDraft must run first, because it stores the draft that the click listener
 * and scheduleStatusToggle read. A plain click passes that draft to openDraft. A status tap or
 * long press goes from TaskStatusHolder to scheduleStatusToggle, which plays a sound for tasks and
 * then reports the draft to toggleStatus after a delay. Badges are gathered into a map on each
 * bind and handed to tagBadges with the draft's tags.
 */
package com.obnelor.reflog.features.board

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.checklist.ChecklistFormatter
import com.obnelor.reflog.R.id as ViewIds
import app.tags.MiniTag as Tag
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.features.timeline.adapter.TaskStatusHolder
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.WarnStateTextView
import app.badge.display.MetadataType as DisplayField
import app.badge.display.BadgeController as DisplayFieldBadges
import app.badge.display.WarnState as DisplayFieldValue
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.notes.DraftFilters
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import priority.Priority
import app.priority.ui.toWarnState
import app.notes.dao.ColorUtils
import app.titles.PriorityTitleBinder
import app.ui.find
import app.ui.setVisible

class DraftViewHolder(itemView: View,
                      private val openDraft: (Note2) -> Unit,
                      private val toggleStatus: (Note2, isLongPress: Boolean) -> Unit,
                      openTag: (Tag) -> Unit) {

    private val titleView: TextView = itemView.findViewById(ViewIds.draftTitle)
    private val titleStyler: PriorityTitleBinder = PriorityTitleBinder(titleView)
    private val descriptionView: TextView = itemView.findViewById(ViewIds.draftDescription)
    private val flagView: View? = itemView.findViewById(ViewIds.pinnedFlag)
    private val tagBadges = DisplayFieldBadges(
        itemView.findViewById<BadgeFlexView>(ViewIds.badges),
        DisplayField.entries,
        openTag
    )

    private val statusIcon: ImageView = itemView.find(ViewIds.statusIcon)
    private val taskActionView: View = itemView.find(ViewIds.taskAction)
    private val taskRowView: View = itemView.find(ViewIds.taskRow)
    /**
     * TaskStatusHolder passes whether the press was long to scheduleStatusToggle.
     */
    private val statusToggle: TaskStatusHolder = TaskStatusHolder(itemView,
        true
    ) { isLongPress -> scheduleStatusToggle(isLongPress) }
    private val dueDateView: WarnStateTextView = itemView.findViewById(ViewIds.dueDate)

    /**
     * This stays null until the first bindDraft, so clicks and status toggles before then do
     * nothing.
     */
    private var draft: Note2? = null

    /**
     * This is read once, when the holder is built, and every later overdue check compares against
     * it.
     */
    private val today = LocalDate.now()

    init {
        itemView.setOnClickListener {
            draft?.let { openDraft.invoke(it) }
        }
    }

    private fun scheduleStatusToggle(isLongPress: Boolean) {
        // Returns early when nothing has been bound yet.
        val draft = this.draft ?: return
        // newState is used only to pick the sound; toggleStatus receives the draft and
        // isLongPress, not newState.
        val newState = ColorUtils.toggledStatus(draft.taskStatus, isLongPress)

        if (draft.type == ItemType.TASK) {
            val sonificationManager = SonificationManager.getInstance()
            ColorUtils.playStatusSound(newState, sonificationManager)
        }

        // report the new status after a short delay on the main thread
        GlobalScope.launch(Dispatchers.Main) {
            // The draft was captured before the delay, so if the holder is rebound within 300 ms
            // the earlier draft is still reported.
            delay(300)
            toggleStatus.invoke(draft, isLongPress)
        }
    }

    fun bindDraft(draft: Note2, isPinned: Boolean?) {
        this.draft = draft
        flagView?.setVisible(isPinned == true)

        // Examples: title "Buy milk" (8 chars) with no description gives true; a 40-char title
        // with no description gives false; an empty title with a 59-char description gives true.
        val onlyPlainText = (draft.title.isEmpty() && draft.description.isEmpty())
            || (draft.description.isEmpty() && draft.title.length < 30)
            || (draft.title.isEmpty() && draft.description.length < 60)

        titleStyler.setTitle(draft.title, draft.priority)

        descriptionView.text = draft.description
        descriptionView.setVisible(draft.description.isNotBlank())

        // Build badge values
        val context = titleView.context
        // The map is rebuilt on each bind, so only fields set below for this draft are passed on.
        val fieldValues = HashMap<DisplayField, DisplayFieldValue>()

        if (draft.priority != Priority.UNPRIORITZED) {
            fieldValues[DisplayField.PRIORITY] =
                draft.priority.toWarnState(context)
        }
        draft.checklist?.let { checklist ->
            if (checklist.total > 0) {
                fieldValues[DisplayField.PROGRESS] =
                    DisplayFieldValue(ChecklistFormatter.format(checklist, "%d/%d"))
            }
        }
        if (draft.reminders.isNotEmpty()) {
            // Reminder and repeating badges carry an empty value and act only as markers.
            fieldValues[DisplayField.REMINDER] = DisplayFieldValue.empty()
        }
        if (!draft.repeatingTaskId.isNullOrEmpty()) {
            fieldValues[DisplayField.REPEATING_TASK] = DisplayFieldValue.empty()
        }

        tagBadges.bindTags(fieldValues, draft.tags)

        // This is true only for plain short text with no priority and no tags; it is used only to
        // hide the task row.
        val showDescriptionOnly = onlyPlainText && draft.priority == Priority.UNPRIORITZED && draft.tags.isEmpty()

        val timestamp = draft.timestamp
        val dueDate = timestamp?.dateValue
        dueDateView.setVisible(dueDate != null)
        if (dueDate != null) {
            // Example: a pending task due yesterday warns; a note, or a task due today, does not.
            dueDateView.warn = draft.type == ItemType.TASK && DraftFilters.isPending(draft.taskStatus) && dueDate < today
            dueDateView.text = DateFormatter.getInstance().formatMonthDay(dueDate)
        }

        val isTask = draft.type == ItemType.TASK

        if (isTask) {
            statusToggle.bind(draft.taskStatus, draft.priority)
        } else {
            // Non-tasks show a fixed PENDING drawable instead of the interactive toggle.
            statusIcon.setImageDrawable(ColorUtils.statusDrawable(TaskStatus.PENDING, statusIcon.context))
        }

        // Exactly one of statusIcon and taskActionView is visible, depending on isTask.
        statusIcon.setVisible(!isTask)
        taskActionView.setVisible(isTask)
        // The task row is hidden for non-tasks, and also for tasks whose showDescriptionOnly is
        // true.
        taskRowView.setVisible(isTask && !showDescriptionOnly)
    }
}
