/*
 * Lets the user pick up to six month-day dates from a seven-column grid of month headers and day
 * cells, with a chip row and a counter summing up the picks. selectedDates is the shared state.
 * Grid cells read it when bound, refreshSummary rebuilds the chips from it, and toggleDate is the
 * only place that changes it. Toggling from a cell updates that cell directly. Toggling from a
 * chip calls notifyDataSetChanged so the grid rebinds. getSelectedDates converts the set back to
 * YearDay for the caller.
 */
package calendar.month

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.YearDay
import app.ui.getChildViews
import app.ui.setVisible
import binding.BinderAdapter
import binding.createBinderWithoutCreate
import calendar.yearpicker.YearDaysSelectorItem
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.widgets.FlexView
import org.threeten.bp.Month
import org.threeten.bp.MonthDay

internal class YearDaysSelector(
    context: Context,
    rootView: ViewGroup,
    selected: Set<YearDay>) {

    /**
     * The cap is enforced in toggleDate and is also the denominator of the summary counter.
     */
    private val maxSelection = 6

    private val recyclerView: RecyclerView = rootView.requireViewById(R.id.month_dates)
    private val summaryView: TextView = rootView.requireViewById(R.id.selected_summary)
    private val chipContainer: FlexView = rootView.requireViewById(R.id.date_chip_container)

    private val formatter = LocalizedDateFormats.getInstance()

    private val selectedDates: HashSet<YearDaysSelectorItem.MonthDate>
    private val summaryTitle: String = context.getString(R.string.year_view_selected_dates)
    private val items: List<YearDaysSelectorItem> = YearDaysSelectorItem.buildYearItems(DateFormatter.getInstance())
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val adapter: BinderAdapter

    init {

        // Must be filled before adapter.setItems below, because binding a date cell reads this set
        // for its selected state.
        selectedDates = HashSet(selected.map { YearDaysSelectorItem.MonthDate(it.month, it.day) })

        // Seven columns. Each item's viewType is its span, so it must stay between 1 and 7.
        val layoutManager = GridLayoutManager(context, 7)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return items[position].viewType
            }
        }

        recyclerView.layoutManager = layoutManager

        adapter = BinderAdapter(
            createBinderWithoutCreate(R.layout.date_cell, YearDaysSelectorItem.MonthDate::class) { itemView, itemList, position ->
                bindDateLabel(itemView, itemList[position] as YearDaysSelectorItem.MonthDate)
            },
            createBinderWithoutCreate(R.layout.month_cell, YearDaysSelectorItem.Month::class) { itemView, itemList, position ->
                bindMonthLabel(itemView, itemList[position] as YearDaysSelectorItem.Month)
            })

        recyclerView.adapter = adapter
        adapter.setItems(items)

        refreshSummary()
    }

    private fun bindMonthLabel(itemView: View, item: YearDaysSelectorItem.Month) {
        (itemView as TextView).text = item.label
    }

    private fun bindDateLabel(itemView: View, item: YearDaysSelectorItem.MonthDate) {
        (itemView as TextView).text = item.label
        itemView.isSelected = selectedDates.contains(item)

        itemView.setOnClickListener {
            // toggleDate may refuse an add once the cap is reached, so the cell state is re-read
            // from the set rather than flipped.
            toggleDate(item)
            itemView.isSelected = selectedDates.contains(item)
        }
    }

    private fun scrollToDate(date: YearDaysSelectorItem.MonthDate) {
        val month = Month.values()[date.month - 1]
        val monthCount = month.firstDayOfYear(true) - 1

        // Counts one header for this month and each earlier month (date.month), plus the leap-year
        // days before this date; e.g. Feb 1 gives 2 + 31 + 1 - 1 = 33.
        val position = date.month + monthCount + date.day - 1

        recyclerView.scrollToPosition(position)
    }

    /**
     * Removes the date if present and adds it only while under maxSelection. Otherwise it returns
     * without refreshing or scrolling.
     */
    private fun toggleDate(date: YearDaysSelectorItem.MonthDate) {
        if (selectedDates.contains(date)) {
            selectedDates.remove(date)
        } else if (selectedDates.size < maxSelection) {
            selectedDates.add(date)
        } else {
            return
        }

        refreshSummary()
        scrollToDate(date)
    }

    private fun refreshSummary() {
        // Chips appear in calendar order whatever the order the set iterates in.
        val sorted = selectedDates.sortedWith(DateComparator())

        // Chip views are only added, never removed; surplus ones are hidden below, so the
        // container keeps as many as the largest selection seen.
        while (chipContainer.childCount < sorted.size) {
            addChipView()
        }

        chipContainer.getChildViews().forEachIndexed { index, view ->
            if (index < sorted.size) {
                view.setVisible(true)

                val type = sorted[index]

                (view as TextView).let {
                    it.text = formatter.formatMonthDay(MonthDay.of(type.month, type.day))
                    it.setOnClickListener {
                        toggleDate(type)
                        // A chip click changes state the grid cells cannot see, so the whole
                        // adapter is rebound to refresh their selected flags.
                        adapter.notifyDataSetChanged()
                    }
                }
            } else {
                view.setVisible(false)
            }
        }

        // Reads e.g. "<title> — 3/6" when three dates are picked.
        summaryView.text = "$summaryTitle — ${selectedDates.size}/$maxSelection"
    }

    private fun addChipView() {
        val view = inflater.inflate(R.layout.date_chip, chipContainer,  false)
        chipContainer.addChildView(view)
    }

    fun getSelectedDates(): Set<YearDay> {
        // Returns a new set, so later toggles do not change what the caller already received.
        return selectedDates.map { YearDay(it.month, it.day) }.toSet()
    }

    class DateComparator : Comparator<YearDaysSelectorItem.MonthDate> {
        override fun compare(item1: YearDaysSelectorItem.MonthDate, item2: YearDaysSelectorItem.MonthDate): Int {
            // Uses the same ordering key as sortedByDate; it stays in calendar order because days
            // never exceed 31.
            val v1 = (item1.month * 31 + item1.day)
            val v2 = (item2.month * 31 + item2.day)
            return compareValues(v1, v2)
        }
    }

}
