/*
 * Fills one repeating-task row from an RTaskListItem and gives the adapter a delegate that does
 * the same. createDelegate wraps the open callback in OpenTaskBinder, which takes the item at the
 * bound position and calls bind. bind sets each sub-view's text and visibility from the item and
 * wires a click that reports the task id. Each optional part of the row hides itself when its data
 * is absent.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.view.View
import android.widget.TextView
import ui.binding.BinderFactory
import ui.binding.ItemBinder
import com.obnelor.reflog.R
import com.obnelor.reflog.features.reminders.formatDateTime
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.utils.TimeRangeFormatter as Language
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.widgets.WarnStateTextView
import app.mapping.resolveColor
import app.mapping.parseColor
import app.tags.MiniTag
import app.titlebar.TitleBinder
import app.ui.findView
import app.ui.setChildText
import app.ui.setDrawableTint
import app.ui.setVisible

object RepeatingTaskItemBinder {

    /**
     * The view argument is not used; only the task id reaches the callback.
     */
    private fun openTaskOnClick(openTask: (String) -> Unit, task: RTaskListItem, view: View) {
        openTask.invoke(task.id)
    }

    fun bind(view: View, task: RTaskListItem, openTask: (String) -> Unit) {
        TitleBinder(view.findView<TextView>(R.id.item_title)).bindTitle(task.title, task.priority)

        view.setChildText(R.id.details, task.repetition)

        with(view.findView<TextView>(R.id.date_info)) {
            setVisible(task.endTimestamp != null)

            // A null endTimestamp hides the view and also clears its text, so a reused row shows
            // no stale date.
            val timestamp = task.endTimestamp?.let { formatDateTime(it, context) } ?: ""
            setText(timestamp)
        }

        with(view.findView<BadgeFlexView>(R.id.task_tags)) {

            // Tags are ordered by name; sortedWith is stable, so tags with equal names keep the
            // set's iteration order.
            val list = task.tags.sortedWith(TagNameComparator())
            setTags(list)

            setVisible(task.tags.isNotEmpty())
        }

        with(view.findView<WarnStateTextView>(R.id.checklist)) {
            // Shown only for a checklist with at least one entry; the count text is still written
            // when hidden, as 0 for a null checklist.
            val show = task.checklist != null && task.checklist.total > 0
            setVisible(show)
            text = (task.checklist?.total ?: 0).toString()
            warn = false
        }

        with(view.findView<WarnStateTextView>(R.id.duration)) {
            // A null result from the formatter hides the duration view and leaves its text empty.
            val dateInfo = Language.formatTimeWithDuration(view.context, DateFormatter.getInstance(), task.time, task.durationSeconds)
            setVisible(dateInfo != null)
            text = dateInfo ?: ""
            warn = false
        }

        with(view.findViewById<View>(R.id.task_reminder)) {
            setVisible(task.hasReminder)
        }

        with(view.findViewById<View>(R.id.board_indicator)) {
            // The indicator shows the parsed board color, and is hidden when boardList is null or
            // parseColor yields null.
            val color = task.boardList?.parseColor()

            if (color != null) {
                setVisible(true)
                setBackgroundColor(color.toInt())
            } else {
                setVisible(false)
            }
        }

        with(view.findViewById<TextView>(R.id.board_tag)) {
            // A null board, or a null, empty or whitespace-only title, hides the tag.
            val show = !task.boardList?.title.isNullOrBlank()
            setVisible(show)
            setText(task.boardList?.title ?: "")

            if (show) {
                // The tint falls back to the view's own text color when resolveColor returns null.
                setDrawableTint(resolveColor(task.boardList, context) ?: currentTextColor)
            }
        }

        // Set on every bind, so the listener always captures the task now bound to this view.
        view.setOnClickListener {
            openTaskOnClick(openTask, task, it)
        }
    }

    private class OpenTaskBinder(private val openTask: (String) -> Unit): (View, List<Any?>, Int) -> Unit {
        override fun invoke(view: View, state: List<Any?>, position: Int) {
            // The cast assumes the entry at position is an RTaskListItem, the class this delegate
            // is registered for in createDelegate.
            val task = state[position] as RTaskListItem
            RepeatingTaskItemBinder.bind(view, task, openTask)
        }
    }

    fun createDelegate(openTask: (String) -> Unit): ItemBinder {
        return BinderFactory.createBindOnly(
            R.layout.item_repeating_task,
            RTaskListItem::class,
            OpenTaskBinder(openTask)
        )
    }

    /**
     * Compares names only, so two tags with the same name count as equal here.
     */
    private class TagNameComparator: Comparator<MiniTag> {
        override fun compare(o1: MiniTag, o2: MiniTag): Int {
            return compareValues(o1.name, o2.name)
        }
    }
}
