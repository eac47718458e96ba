/*
 * Shows and opens a day-of-month picker that only appears in MONTHLY repeat mode. The caller must
 * call bind first, because bind supplies the days the picker opens with and sets which views are
 * visible. Choices go straight to onSelected, and the summary changes only on the next bind.
 */
package app.reminders.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import app.repeat.RepeatMode
import app.ui.setVisible
import app.ui.shake

import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes

import app.days.NoteSource

internal class MonthlyDaysPicker(
    private val context: Context,
    root: View,
    private val showLastDayHint: Boolean,
    onSelected: (Set<Int>) -> Unit
) {

    private val pickDaysButton = root.requireViewById<TextView>(R.id.pick_days_of_month_btn)
    private val daysSummaryView = root.requireViewById<TextView>(R.id.selected_days)
    private val lastDayHintView = root.requireViewById<TextView>(R.id.monthly_days_info)

    /**
     * Stays null until bind is called, so taps before that open nothing.
     */
    private var daysOfMonth: Set<Int>? = null

    init {
        pickDaysButton.setOnClickListener { showDayPicker(onSelected) }
        daysSummaryView.setOnClickListener { showDayPicker(onSelected) }
    }

    private fun showDayPicker(onSelected: (Set<Int>) -> Unit) {
        this.daysOfMonth?.let {
            NoteSource(context, it, onSelected).show()
        }
    }

    fun bind(mode: RepeatMode, daysOfMonth: Set<Int>) {
        this.daysOfMonth = daysOfMonth

        pickDaysButton.setVisible(mode == RepeatMode.MONTHLY)
        daysSummaryView.setVisible(mode == RepeatMode.MONTHLY)

        if (mode == RepeatMode.MONTHLY) {
            // The summary is rewritten only in MONTHLY mode, and days are sorted: {15, 3, 31}
            // shows as "3, 15, 31".
            daysSummaryView.text = if (daysOfMonth.isEmpty()) {
                context.getString(StringRes.no_days_selected)
            } else {
                daysOfMonth.sorted().joinToString(", ")
            }
        }

        // The hint shows only if any day is past 28, e.g. 30 or 31, and the constructor flag
        // allows it.
        lastDayHintView.setVisible(showLastDayHint && mode == RepeatMode.MONTHLY && daysOfMonth.any { it > 28 })
    }

    fun collapsePickButton() {
        pickDaysButton.shake()
    }
}
