/*
 * Pages through months for the expanded calendar: each page is a RecyclerView bound to one
 * YearMonth through MonthPagerViewHolder. The adapter keeps a window of consecutive months
 * reaching pageCount/2 on each side of a centre month, with the start clamped to minDate's month.
 * setDates must run before selectDate, because selectMonth reads the lateinit bounds. selectDate
 * either moves within the window or rebuilds it around the date, and tells the caller which
 * happened.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import calendar.DateSelection
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import com.obnelor.reflog.utils.getWeekStart
import com.obnelor.reflog.widgets.adapter.LifecycleAdapter as BaseRecyclerAdapter
import time.util.DateUtils
import time.util.MonthUtils
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

internal class MonthPagerAdapter(
        context: Context,
        private val calendarData: LiveData<Map<LocalDate, CalendarIndicatorData>>,
        private val onDateSelected: (DateSelection) -> Unit
): BaseRecyclerAdapter() {

    private var minDate: LocalDate? = null

    /**
     * Inclusive window bounds; months holds every month between them, and currentIndex is the page
     * of the centre or selected month.
     */
    private lateinit var startMonth: YearMonth
    private lateinit var endMonth: YearMonth
    private var anchorDate: LocalDate? = null

    private val pageCount = 20
    private var currentIndex: Int = -1

    private val weekStart: DayOfWeek = context.getWeekStart()
    private var months: List<YearMonth> = emptyList()

    private fun buildMonths() {
        val list = mutableListOf<YearMonth>()
        var month = startMonth
        while (month <= endMonth) {
            list.add(month)
            month = month.plusMonths(1)
        }

        months = list
    }

    private fun centerOn(date: LocalDate) {
        val today = DateUtils.normalize(date)
        val yearMonth = YearMonth.of(today.year, today.month)
        val minYearMonth = minDate?.let { minDate -> YearMonth.of(minDate.year, minDate.month) }

        // With pageCount 20 and centre month M, the window is M-10..M+10, which is 21 pages, with
        // index 10; if minDate falls in M-3, the window starts at M-3 and the index is 3.
        startMonth = yearMonth.minusMonths((pageCount / 2).toLong())
        minYearMonth?.let { value ->
            startMonth = maxOf(value, startMonth)
        }
        endMonth = yearMonth.plusMonths((pageCount / 2).toLong())

        // If minDate's month is after M+10, the window shrinks to that single month, and indexOf
        // returns -1 because M is not in it.
        if (startMonth > endMonth) {
            endMonth = startMonth
        }

        buildMonths()
        currentIndex = months.indexOf(yearMonth)
    }

    /**
     * Returns the page index, with true when the month list was kept or false when it was rebuilt
     * and the whole data set changed.
     */
    private fun selectMonth(date: LocalDate, month: YearMonth): Pair<Int, Boolean> {
        val isInRange = month in startMonth..endMonth
        if (!isInRange) {
            centerOn(date)
            notifyDataSetChanged()
            return Pair(currentIndex, false)
        }

        val target = MonthUtils.monthsBetween(month, startMonth).toInt()
        if (target == currentIndex) {
            notifyItemChanged(target)
            return Pair(currentIndex, true)
        } else if (target in (pageCount / 4)..(pageCount * 3 / 4)) {
            notifyItemChanged(target)
            currentIndex = target
            return Pair(target, true)
        } else {
            // Too close to the edge of the loaded months: rebuild them around the date.
            centerOn(date)
            notifyDataSetChanged()
            return Pair(currentIndex, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = RecyclerView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        return MonthPagerViewHolder(view, calendarData, onDateSelected)
    }

    fun setDates(date: LocalDate, minDate: LocalDate?) {
        this.minDate = minDate
        centerOn(date)
    }

    /**
     * Gives the anchor date moved by index months, or minDate if the result would fall before it;
     * returns null until selectDate has set an anchor.
     */
    fun dateAtOffset(index: Int): LocalDate? {
        val min = minDate
        val selected = anchorDate ?: return null
        val next = selected.plusMonths(index.toLong())
        if (min != null && next < min) {
            return min
        }
        return next
    }

    fun selectDate(date: LocalDate): Pair<Int, Boolean> {
        anchorDate = date
        val month = YearMonth.of(date.year, date.month)
        return selectMonth(date, month)
    }

    override fun getItemCount(): Int {
        return months.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MonthPagerViewHolder).bindMonth(months[position], anchorDate, minDate, weekStart)
    }
}
