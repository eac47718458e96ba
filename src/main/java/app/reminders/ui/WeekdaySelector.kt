/*
 * Shows and hides a weekday selector with a summary line, visible only in WEEKLY mode. Each change
 * from the container rewrites the summary and then passes the same list to onSelected. bind sets
 * visibility and loads the given days into the container.
 */
package app.reminders.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import app.repeat.RepeatMode
import app.ui.setVisible
import app.ui.shake

import com.obnelor.reflog.StringRes
import com.obnelor.reflog.R
import com.obnelor.reflog.features.reminders.details.SelectDaysContainer

internal class WeekdaySelector(context: Context, root: View, onSelected: (List<Int>) -> Unit) {

    private val titleView = root.requireViewById<TextView>(R.id.pick_days_of_week_title)
    private val daysContainer = root.requireViewById<SelectDaysContainer>(R.id.days_of_week)
    private val summaryView = root.requireViewById<TextView>(R.id.selected_days_summary)

    init {
        // Runs on each change in the container, so the summary tracks every toggle as it happens.
        daysContainer.instantCallback = {
            updateSummary(context, onSelected, it)
        }
    }

    private fun updateSummary(
        context: Context,
        onSelected: (List<Int>) -> Unit,
        days: List<Int>
    ) {
        // The count is the sum of the entries, so it matches the number of picked days only when
        // each entry is 0 or 1: [1, 0, 1, 0, 0, 0, 0] gives 2.
        val count = days.sum()
        summaryView.text = when {
            count == 0 -> context.getString(StringRes.no_days_selected)
            count == 1 -> context.getString(StringRes.one_day_selected)
            else -> context.getString(StringRes.days_selected_count, count)
        }

        onSelected.invoke(days)
    }

    fun getSelectedDays() = daysContainer.getSelectedDays()

    fun bind(mode: RepeatMode, weekdays: List<Int>) {
        // Title, day row and summary are hidden together outside WEEKLY mode.
        setVisible(mode == RepeatMode.WEEKLY)

        daysContainer.setSelectedDays(weekdays)
    }

    fun reset() {
        daysContainer.shake()
    }

    private fun setVisible(visible: Boolean) {
        titleView.setVisible(visible)
        daysContainer.setVisible(visible)
        summaryView.setVisible(visible)
    }
}
