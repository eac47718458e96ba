/*
 * Drives a year-long grid of month headers and day cells in which up to six month-days can be
 * selected. The selection is mirrored as chips and a count summary. selectedDates is the single
 * source of state. Clicking a day cell or a chip goes through toggleDate, which updates the set,
 * calls refresh to rebuild the chips and summary, and scrolls the grid to the toggled day.
 * getSelectedDates converts the set back to MonthDayEntry values for the caller.
 */
package calendar.yearpicker

import com.obnelor.reflog.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.FlexView
import calendar.yearpicker.YearDaysSelectorItem.MonthDate
import model.MonthDayEntry
import ui.binding.BinderAdapter
import ui.binding.BinderFactory
import views.children
import app.ui.setVisible
import java.time.Month
import java.time.MonthDay

class YearDaysSelector(context: Context, container: ViewGroup, selected: Set<MonthDayEntry>) {
    private val dateFormatter = DateFormatter.getInstance()
    private val recyclerView: RecyclerView = container.findViewById(R.id.item_list)
    private val summaryView: TextView = container.findViewById(R.id.summary_text)
    private val chipContainer: FlexView = container.findViewById(R.id.chip_flexview)

    private val inflater = LayoutInflater.from(context)
    private val months = YearDaysSelectorItem.buildYearItems(dateFormatter)
    private val maxSelected = 6
    /**
     * Seeded from selected without applying the maxSelected limit.
     */
    private val selectedDates: MutableSet<MonthDate> = HashSet<MonthDate>().apply {
        addAll(selected.map { MonthDate(it.month, it.day) })
    }

    private val title = context.getString(R.string.selectDaysTitle)

    private val adapter = BinderAdapter(
        BinderFactory.createBindOnly(R.layout.date_item_layout, YearDaysSelectorItem.MonthDate::class) { view, items, position ->
            bindDate(view, items[position] as YearDaysSelectorItem.MonthDate)
        },

        BinderFactory.createBindOnly(R.layout.month_item_layout, YearDaysSelectorItem.Month::class) { view, items, position ->
            bindMonth(view, items[position] as YearDaysSelectorItem.Month)
        }
    )

    init {
        // The grid has seven columns. A month header's viewType of 7 makes it span the whole row,
        // while a day's viewType of 1 fills a single cell.
        val layoutManager = GridLayoutManager(context, 7)
        layoutManager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return months[position].viewType
            }

        }
        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = adapter
        adapter.setItems(months)

        // Runs once at start-up so that any preselected dates show as chips and are counted in the
        // summary.
        refresh()
    }

    private fun addChip() {
        val v = inflater.inflate(R.layout.chip_layout, chipContainer, false)
        chipContainer.addChild(v)
    }

    private fun bindMonth(v: View, item: YearDaysSelectorItem.Month) {
        (v as TextView).text = item.label
    }

    private fun bindDate(v: View, item: YearDaysSelectorItem.MonthDate) {
        val text = (v as TextView)
        text.text = item.label
        // Selected state is read from selectedDates on every bind, so recycled views never keep a
        // stale highlight.
        text.isSelected = selectedDates.contains(item)
        text.setOnClickListener {
            onDateClick(item, text, it)
        }
    }

    /**
     * The selection is read again after toggling, so an add refused at the limit leaves the cell
     * unselected.
     */
    private fun onDateClick(item: YearDaysSelectorItem.MonthDate, text: TextView, view: View) {
        toggleDate(item)
        text.isSelected = selectedDates.contains(item)
    }

    private fun scrollToDate(item: YearDaysSelectorItem.MonthDate) {
        // firstDayOfYear(true) uses leap-year counts, which matches the 29 February days built by
        // buildYearItems. For example, March 1 maps to 3 + (61 - 1) + 0 = 63, one past March's
        // header at 62.
        val month = Month.values()[item.month - 1]
        // Every month contributes a header item before its days, hence the extra item.month offset
        adapter.scrollToPosition(item.month + (month.firstDayOfYear(true) - 1) + item.day - 1)
    }

    /**
     * Removing always succeeds. Adding when the set already holds maxSelected returns early and
     * skips both refresh and scroll.
     */
    private fun toggleDate(item: YearDaysSelectorItem.MonthDate) {
        if (selectedDates.contains(item)) {
            selectedDates.remove(item)

        } else if (selectedDates.size < maxSelected) {
            selectedDates.add(item)

        } else {
            return
        }
        refresh()
        scrollToDate(item)
    }

    /**
     * The chip pool only grows. Extra chips are hidden rather than removed, and each visible chip
     * is rebound to whichever date sorts into its position.
     */
    private fun refresh() {
        // Uses the same month*31+day key as sortedByMonthDay, so chips appear in calendar order.
        val dates = selectedDates.sortedBy { it.month * 31 + it.day }

        while (chipContainer.childCount < dates.size) {
            addChip()
        }
        var count = 0
        chipContainer.children().forEach {
            val ch = dates.getOrNull(count)
            count += 1

            if (ch == null) {
                it.setVisible(false)

            } else {
                it.setVisible(true)
                val date = ch

                val text = (it as TextView)
                text.text = MonthDay.of(date.month, date.day).let { md -> dateFormatter.formatMonthDay(md) }
                // The listener is rebound on each refresh so that a reused chip toggles its
                // current date. Because every chip date is selected, clicking a chip removes that
                // date.
                text.setOnClickListener {
                    onChipClick(date, it)
                }
            }
        }

        summaryView.text = "${title} — ${selectedDates.size}/${maxSelected}"
    }

    private fun onChipClick(date: MonthDate, view: View) {
        toggleDate(date)
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns a new set built from the selection, so changes to the result do not affect
     * selectedDates.
     */
    fun getSelectedDates(): Set<MonthDayEntry> {
        return selectedDates.map {
            MonthDayEntry(it.month, it.day)
        }.toSet()
    }
}
