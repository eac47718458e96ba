/*
 * Shows a yearly day picker and its summary only in YEARLY mode. bind must run first, since it
 * stores the set the dialog opens with. Picks from DaySelectorDialog go straight to onSelected,
 * and the summary and leap-day hint change only on the next bind.
 */
package app.reminders.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import app.repeat.RepeatMode
import app.ui.setVisible
import app.ui.shake

import calendar.month.DaySelectorDialog
import formatting.YearDayFormatter

import app.calendar.YearDay

import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.DateFormatter

internal class YearlyDaysPicker(
    private val context: Context,
    root: View,
    private val showLeapDay: Boolean,
    onSelected: (Set<YearDay>) -> Unit
) {

    val pickButton = root.requireViewById<TextView>(R.id.pick_days_of_year_btn)
    val summaryView = root.requireViewById<TextView>(R.id.selected_yearly_days)
    val leapDayView = root.requireViewById<TextView>(R.id.yearly_dates_info)
    private val dateFormatter = DateFormatter.getInstance()

    init {
        pickButton.setOnClickListener { showYearPicker(onSelected) }
        summaryView.setOnClickListener { showYearPicker(onSelected) }
    }

    private fun showYearPicker(onSelected: (Set<YearDay>) -> Unit) {
        this.daysOfYear?.let {
            DaySelectorDialog.show(context, it, onSelected)
        }
    }

    /**
     * Stays null until bind, so a tap before that opens no dialog.
     */
    private var daysOfYear: Set<YearDay>? = null

    fun bind(mode: RepeatMode, daysOfYear: Set<YearDay>) {
        this.daysOfYear = daysOfYear

        pickButton.setVisible(mode == RepeatMode.YEARLY)
        summaryView.setVisible(mode == RepeatMode.YEARLY)

        // The hint needs the constructor flag, YEARLY mode and YearDay(2, 29) in the set, and it
        // is cleared in any other mode.
        leapDayView.setVisible(showLeapDay && mode == RepeatMode.YEARLY && daysOfYear.contains(YearDay(2, 29)))

        if (mode == RepeatMode.YEARLY) {
            // The text is left untouched outside YEARLY mode. An empty set shows the no-days
            // message, and any other set goes through YearDayFormatter.
            summaryView.text = if (daysOfYear.isEmpty()) {
                context.getString(StringRes.no_days_selected)
            } else {
                YearDayFormatter.format(daysOfYear, dateFormatter)
            }
        }
    }

    fun collapsePickButton() {
        pickButton.shake()
    }
}
