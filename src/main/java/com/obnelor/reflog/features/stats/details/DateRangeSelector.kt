/*
 * Drives the range label: tapping it opens a list of every mode, a preset choice is turned into
 * dates at once, and CUSTOM opens a date-range picker first. The selector never stores its own
 * choices. It reports them through onRangeChanged and shows a range only after the owner passes it
 * back via setRange.
 */
package com.obnelor.reflog.features.stats.details

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnelor.reflog.utils.getWeekStart
import dialogs.OptionDialog
import java.time.LocalDate
import pickers.DatePickers
import app.ui.setVisible
import com.obnelor.reflog.features.stats.details.StatsRange as StatsRangeMode

class DateRangeSelector(private val fragment: Fragment, private val enabled: Boolean, private val dateText: TextView, private val onRangeChanged: (DateRange) -> Unit) {

    private var selectedRange: DateRange? = null

    private val context: Context = fragment.requireContext()

    init {
        dateText.setOnClickListener(this::onClick)
    }

    private fun onClick(view: View) {
        // Taps do nothing until setRange has supplied a range, whose mode becomes the preselected
        // option.
        selectedRange?.let { showOptions(it.mode) }
    }

    private fun showOptions(mode: StatsRangeMode) {
        val items = mutableListOf<OptionDialog.OptionItem>()
        StatsRangeMode.values().forEach {
            items.add(OptionDialog.OptionItem(it.value, it.getLabel(context)))
        }

        OptionDialog.show(
                context = context,
                enabled = enabled,
                emptyMessage = "",
                items = items,
                selectedId = mode.value,
                onclick = this::onOptionSelected
        )
    }

    private fun onOptionSelected(optionItem: OptionDialog.OptionItem) {
        applyMode(fromId(optionItem.id))
    }

    private fun applyMode(mode: StatsRangeMode) {
        if (mode == StatsRangeMode.CUSTOM) {
            val today = LocalDate.now()
            // Custom ranges can go back to January 1st two years ago and end yesterday.
            val limit = Pair(today.withDayOfYear(1).withYear(today.year - 2), today.minusDays(1))
            // Without a prior range, the picker opens on the 31 days from today minus 31 through
            // yesterday.
            val selected = selectedRange?.let { Pair(it.startDate, it.endDate) } ?: Pair(today.minusDays(31), today.minusDays(1))
            DatePickers.showDateRangePicker(fragment, selected, limit, this::onCustomRangeSelected)

        } else {
            // Week-based presets start on the week start day taken from the context.
            onRangeChanged.invoke(DateRange.ofMode(mode, context.getWeekStart()))
        }
    }

    private fun onCustomRangeSelected(range: Pair<LocalDate, LocalDate>) {
        onRangeChanged.invoke(DateRange(StatsRangeMode.CUSTOM, range.first, range.second))
    }

    /**
     * Must be called after each change, so that the label and the next dialog's preselection
     * follow it.
     */
    fun setRange(range: DateRange) {
        this.selectedRange = range
        dateText.text = range.getLabel(context)
    }

    fun setVisible(visible: Boolean) {
        dateText.setVisible(visible)
    }
}
