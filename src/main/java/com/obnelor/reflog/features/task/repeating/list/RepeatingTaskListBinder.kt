/*
 * Binds one repeating-task row from an RTaskListItem and routes a click on the row to openTask
 * with the task id. bindTask fills the title with its priority, the repetition rule, the end date,
 * tags, checklist count, time, reminder flag and board, hiding each part whose data is absent.
 * createDelegate wraps bindTask so a list adapter can bind repeating_task_item rows by position.
 */
package com.obnelor.reflog.features.task.repeating.list

import adapter.AdapterDelegate
import adapter.create
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.reminders.formatOccurrenceDate
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.TimeRangeFormatter
import com.obnelor.reflog.widgets.WarnStateTextView
import mapper.boardColor
import mapper.resolveColor
import app.titles.PriorityTitleBinder
import views.applyTextColor
import views.find
import views.setText
import app.ui.setVisible

object RepeatingTaskListBinder {

    private fun openTaskOnClick(
        openTask: (String) -> Unit,
        task: RTaskListItem,
        view: View?
    ) {
        openTask(task.id)
    }

    fun bindTask(
        view: View,
        task: RTaskListItem,
        openTask: (String) -> Unit
    ) {
        PriorityTitleBinder(view.find<TextView>(ViewIds.task_title))
            .setTitle(task.titleText, task.priorityLevel)

        view.setText(ViewIds.preview, task.repetitionRule)

        // The end label is shown only when endTimestamp is set; otherwise it is hidden and its
        // text is blanked.
        val ended = view.find<TextView>(ViewIds.repeating_ended)
        ended.setVisible(task.endTimestamp != null)
        ended.text = task.endTimestamp?.formatOccurrenceDate(ended.context).orEmpty()

        view.find<BadgeFlexView>(ViewIds.badges_container).let { container ->
            container.tags = task.tags.sortedBy { it.name }
            container.setVisible(task.tags.isNotEmpty())
        }

        view.find<WarnStateTextView>(ViewIds.checklist_state).apply {
            // The badge is shown only for a checklist with at least one item, and its text is the
            // total: for example, total 3 shows "3". warn is always cleared here.
            setVisible(task.checklist != null && task.checklist.total > 0)
            text = "${task.checklist?.total ?: 0}"
            warn = false
        }

        view.find<WarnStateTextView>(ViewIds.time_badge).apply {
            // A null result means there is nothing to show, so the badge is hidden and its text is
            // blanked.
            val timeBadge = TimeRangeFormatter.formatTimeWithDuration(
                view.context,
                DateFormatter.instance,
                task.time,
                task.durationSeconds
            )
            setVisible(timeBadge != null)
            text = timeBadge ?: ""
            warn = false
        }

        view.findViewById<View>(ViewIds.reminder_badge).setVisible(task.hasReminder)

        val pill = view.findViewById<View>(ViewIds.repeating_board_pill)
        // The pill is shown and tinted only when boardColor yields a color; a null boardList or a
        // null color hides it.
        val color = task.boardList?.boardColor()
        if (color != null) {
            pill.setVisible(true)
            pill.setBackgroundColor(color)
        } else {
            pill.setVisible(false)
        }

        val boardName = view.findViewById<TextView>(ViewIds.repeating_board_name)
        val list = task.boardList
        // hasBoard is false for a missing list, a null name or a blank name such as " ". The
        // colour is applied only when hasBoard is true.
        val hasBoard = !list?.name.isNullOrBlank()
        boardName.setVisible(hasBoard)
        boardName.text = list?.name ?: ""
        if (hasBoard) {
            boardName.applyTextColor(list.resolveColor(boardName.context))
        }

        view.setOnClickListener { openTaskOnClick(openTask, task, it) }
    }

    fun createDelegate(
        openTask: (String) -> Unit
    ): AdapterDelegate {
        // The row is bound with items[index] cast to RTaskListItem, the same class passed to
        // create.
        return create(
            LayoutIds.repeating_task_item,
            RTaskListItem::class,
            { view, items, index ->
                bindTask(view, items[index] as RTaskListItem, openTask)
            })
    }
}
