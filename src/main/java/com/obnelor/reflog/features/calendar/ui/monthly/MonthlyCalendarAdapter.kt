/*
 * Pages through a window of months, one nested month grid per page. The window is centred on a
 * focus date and never starts before the selected date's month. updateRange and buildMonths
 * rebuild the window. setAnchorDate first tries to keep the current window by moving selectedIndex
 * and refreshing one page. The returned pair gives the page index to show and whether the window
 * was kept.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import calendar.DateSelection
import com.obnelor.reflog.features.calendar.ui.repository.DateIndicator
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.widgets.adapter.LifecycleAdapter
import dates.monthsBetween
import dates.normalize
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

internal class MonthlyCalendarAdapter(context: Context,
                                      private val data: LiveData<Map<LocalDate, DateIndicator>>,
                                      private val onDateSelected: (DateSelection) -> Unit) : LifecycleAdapter() {

    private var months = emptyList<YearMonth>()
    /**
     * Only updateRange sets these bounds, so setSelection must run before setAnchorDate, whose
     * selectDate reads them; otherwise the lateinit access throws.
     */
    private lateinit var startDate: YearMonth
    private lateinit var endDate: YearMonth

    private var selection: LocalDate? = null
    private var anchorDate: LocalDate? = null

    /**
     * With 20, the window covers 10 months on each side of the focus month, 21 months in all, and
     * the focus lands at index 10.
     */
    private val pageSize = 20

    /**
     * Holds -1 until the first updateRange, or when the focus month falls outside the window.
     */
    private var selectedIndex = -1
    private val weekStart: DayOfWeek = getWeekStart(context)

    private fun updateRange(date: LocalDate) {
        val d = date.normalize()
        val from = YearMonth.of(d.year, d.monthValue)
        val selectionDate = selection?.let { YearMonth.of(it.year, it.monthValue) }

        startDate = from.minusMonths((pageSize / 2).toLong())

        if (selectionDate != null) {
            startDate = maxOf(selectionDate, startDate)
        }

        endDate = from.plusMonths((pageSize / 2).toLong())

        // Example: a selection 15 months after the focus month makes startDate that month, while
        // endDate is 10 months after the focus. endDate is raised, so the window holds one month,
        // and indexOf returns -1.
        if (startDate > endDate) {
            endDate = startDate
        }

        buildMonths()

        selectedIndex = months.indexOf(from)
    }

    private fun buildMonths() {
        var date = startDate
        val list = mutableListOf<YearMonth>()
        while (date <= endDate) {
            list.add(date)
            date = date.plusMonths(1L)
        }

        months = list
    }

    private fun selectDate(date: LocalDate, month: YearMonth): Pair<Int, Boolean> {
        if (month in startDate..endDate) {
            val index = monthsBetween(month, startDate).toInt()
            // The same month as the current page only refreshes that page and keeps the window.
            if (index == selectedIndex) {
                notifyItemChanged(index)
                return selectedIndex to true
            }
            // Only reuse the current range while the month stays in its middle half.
            if (index in pageSize/4..(pageSize * 3)/4) {
                // For pageSize 20 this accepts indexes 5 to 15, which leaves at least five months
                // of slack on each side before a rebuild.
                notifyItemChanged(index)
                selectedIndex = index
                return index to true
            }
        }

        // The target is outside the window or near its edge, so the whole window is rebuilt around
        // it and every page rebinds.
        updateRange(date)
        notifyDataSetChanged()
        return selectedIndex to false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each page is a full-size RecyclerView; the month holder turns it into a day grid.
        val recyclerView = RecyclerView(parent.context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return CalendarMonthViewHolder(recyclerView, data, onDateSelected)
    }

    fun setSelection(date: LocalDate, selectedDate: LocalDate?) {
        // The selection must be set before updateRange, which uses it to clamp the window's start.
        selection = selectedDate
        updateRange(date)
    }

    fun getDateAt(index: Int): LocalDate? {
        val min = selection
        val anchor = anchorDate

        return if (anchor != null) {
            val date = anchor.plusMonths(index.toLong())
            if (min == null) {
                date
            } else {
                // Returns the month at the given offset from the anchor, raised to the selection
                // when it would fall before it; with no anchor it returns null.
                if (date < min) min else date
            }
        } else {
            null
        }
    }

    fun setAnchorDate(date: LocalDate): Pair<Int, Boolean> {
        // The anchor is stored before selectDate so that the pages rebound by its notify calls
        // receive the new anchor.
        anchorDate = date
        return selectDate(date, YearMonth.of(date.year, date.monthValue))
    }

    override fun getItemCount(): Int {
        return months.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CalendarMonthViewHolder).bindMonth(months[position], anchorDate, selection, weekStart)
    }
}
