/*
 * Backs a RecyclerView with a window of consecutive week start dates centred on one week, binding
 * each row to a CalendarStripViewHolder that shows seven days and reads the shared indicator
 * LiveData. setCenterDate computes the window bounds and selectedIndex, and rebuildWeeks turns
 * them into the weeks list that getItemCount and onBindViewHolder read. selectDate handles
 * selection changes: it either redraws only the affected rows or recentres the whole window, and
 * reports which it did. resetToDate or selectDate must run before selectDate compares against
 * startDate, since both bounds are lateinit.
 */
package com.obnelor.reflog.features.calendar.ui.strip

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.adapter.LifecycleAdapter as BaseRecyclerAdapter
import time.util.daysBetween
import time.util.startOfWeek
import java.time.DayOfWeek
import java.time.LocalDate

class CalendarStripAdapter(
    context: Context,
    private val data: LiveData<Map<LocalDate, CalendarIndicatorData>>,
    private var weekStartAt: DayOfWeek,
    private val onDateSelected: (LocalDate) -> Unit
) : BaseRecyclerAdapter() {
    private val visibleWeeks = 20 // 10 weeks on either side of the current date at any time

    private val inflater = LayoutInflater.from(context)

    private lateinit var startDate: LocalDate
    private lateinit var endDate: LocalDate

    private var selectedDate: LocalDate? = null
    private var selectedIndex = -1

    private val formatter = DateFormatter.getInstance()

    /**
     * One entry per loaded week, each the first day of that week according to weekStartAt; list
     * position equals adapter position.
     */
    private var weeks: List<LocalDate> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.calendar_strip_week_item, parent, false)
        return CalendarStripViewHolder(itemView, data, formatter, onDateSelected)
    }

    fun resetToDate(date: LocalDate) {
        setCenterDate(date)
    }

    /**
     * Offsets are counted from the selected date, not the centre week, and the result is null
     * until a date has been selected.
     */
    fun getDateAtOffset(offset: Int): LocalDate? = selectedDate?.plusWeeks(offset.toLong())

    private fun setCenterDate(date: LocalDate) {
        // select the week containing the date
        val currentWeek = startOfWeek(date, weekStartAt)

        // With visibleWeeks 20 the bounds sit 10 weeks before and after the centre week, and
        // rebuildWeeks includes both ends, so the list holds 21 weeks with the centre at index 10.
        startDate = currentWeek.minusWeeks((visibleWeeks / 2).toLong())
        endDate = currentWeek.plusWeeks((visibleWeeks / 2).toLong())
        selectedIndex = visibleWeeks / 2
        rebuildWeeks()
    }

    private fun rebuildWeeks() {
        val list = mutableListOf<LocalDate>()
        var d = startDate
        while (d <= endDate) {
            list.add(d)
            d = d.plusWeeks(1)
        }

        weeks = list
    }

    override fun getItemCount() = weeks.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CalendarStripViewHolder).bindWeek(weeks[position], selectedDate)
    }

    /**
     * @return pair of (index, true if the loaded weeks were kept)
     */
    fun selectDate(date: LocalDate): Pair<Int, Boolean> {
        // Stored before any branch, so whichever rows are rebound below draw this date as
        // selected.
        selectedDate = date

        if (date < startDate || date > endDate) {
            setCenterDate(date)
            notifyDataSetChanged()
            return selectedIndex to false
        }

        // Integer division by 7 maps a day count to a week row, e.g. 23 days apart gives row 3.
        val index = (daysBetween(date, startDate) / 7).toInt()
        // minimal change, only notify that one index has changed
        if (index == selectedIndex) {
            notifyItemChanged(index)
            return selectedIndex to true
        }

        // Rows 5 through 15 are updated in place; a row further from the centre rebuilds the
        // window around the date, so later selections again have weeks loaded on both sides.
        if (index < visibleWeeks / 2 - 5 || index > (visibleWeeks / 2) + 5) {
            setCenterDate(date)
            notifyDataSetChanged()
            return selectedIndex to false
        }

        // Both the previous and the new row are redrawn so only one week shows a selected day.
        notifyItemChanged(selectedIndex)
        notifyItemChanged(index)
        selectedIndex = index
        return selectedIndex to true
    }
}
