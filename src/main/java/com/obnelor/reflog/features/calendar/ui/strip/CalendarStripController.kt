/*
 * Drives a ViewPager2 week strip through CalendarStripAdapter and keeps the selected date, the
 * pager page and the indicator data in step. Taps, swipes and selectDate all reach
 * updateSelection. It asks the adapter for the page, moves the pager and then loads indicators for
 * the central week. Loads run in GlobalScope, and results are posted back through the pager. A
 * generation counter makes only the latest request publish.
 */
package com.obnelor.reflog.features.calendar.ui.strip

import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import calendar.DateSelection
import calendar.DateSource
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorRepository
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.getWeekStart
import time.util.startOfWeek
import java.time.LocalDate
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ui.setSwipeEnabled

class CalendarStripController(
        private val viewPager: ViewPager2,
        private val onDateSelected: (DateSelection) -> Unit
) {
    private val context = viewPager.context

    /**
     * This is null until the first updateSelection, which then resets the adapter to that date.
     */
    private var currentDate: LocalDate? = null

    private val indicatorLiveData = MutableLiveData<Map<LocalDate, CalendarIndicatorData>>()

    private val repository = CalendarIndicatorRepository()

    private val weekStart = context.getWeekStart()

    private val adapter = CalendarStripAdapter(
            weekStartAt = context.getWeekStart(),
            context = context,
            data = indicatorLiveData,
            onDateSelected = this::handleDateSelected
    )

    /**
     * Only the first pager move is forced to be unanimated.
     */
    private var initialLoad = true

    /**
     * Set before the pager is moved in updateSelection, so the page callback that the move fires
     * finds an equal position and returns early.
     */
    private var currentPage = -1;

    private var indicatorLoadGeneration = 0

    init {
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                d { "onPageSelected: $position - current: $currentPage" }
                if (position == currentPage) {
                    return
                }

                // The offset is relative to the last known page; for example, swiping from page 10
                // to 11 asks for offset 1. That date is then snapped to the start of its week.
                var date = adapter.getDateAtOffset(position - currentPage)
                date = date?.let {
                    it.startOfWeek(weekStart)
                }

                currentPage = position

                date?.let {
                    // Deferred to a later main-thread message, so selection and notification run
                    // outside the page-change callback.
                    viewPager.post {
                        updateSelection(it)
                        onDateSelected(DateSelection(it, DateSource.COLLAPSED_CALENDAR))
                    }
                }
            }
        })

        // pages are not transformed
        viewPager.setPageTransformer { page, position ->
        }

        updateSelection(LocalDate.now())
    }

    /**
     * The listener hears of the tap before the strip updates its own selection.
     */
    private fun handleDateSelected(date: LocalDate) {
        onDateSelected(DateSelection(date, DateSource.COLLAPSED_CALENDAR))
        updateSelection(date)
    }

    private var userInputEnabled = true

    private fun updateSelection(date: LocalDate) {
        if (currentDate == null) {
            adapter.resetToDate(date)
        }

        // Reselecting the current date changes nothing and does not reload indicators.
        if (currentDate == date) {
            d { "current date == date -> $date. No processing"}
            return
        }

        currentDate = date

        val (position, isContiguous) = adapter.selectDate(date)
        // currentDate keeps the new date even when the adapter returns no page.
        if (position == -1) {
            return
        }

        currentPage = position

        if (position != viewPager.currentItem) {
            // The move is animated only when the adapter reports a contiguous jump after the
            // initial load.
            viewPager.setCurrentItem(position, isContiguous && !initialLoad)
            initialLoad = false
        }

        loadIndicators(true)
    }

    private fun loadIndicators(checkForCache: Boolean = false) {
        val central = adapter.getDateAtOffset(0) ?: return

        // The week start is the first key of the loaded range, so it serves as the cache probe
        // below.
        val date = central.startOfWeek(weekStart) ?: return

        if (checkForCache && indicatorLiveData.value?.get(date) != null) {
            return
        }

        // Incremented before launching, so if loads 1 and 2 overlap only the result of load 2 is
        // published.
        val generation = ++indicatorLoadGeneration
        GlobalScope.launch {
            // Covers seven days inclusive, from the week start through day six after it.
            val endDate = date.plusDays(6)
            d { "load data for $date - $endDate" }

            val data = repository.getEvents(date, endDate)
            // Posted to the main thread because this runs off it. It replaces the whole map,
            // so only the most recently requested week is kept.
            viewPager.post {
                if (generation == indicatorLoadGeneration) {
                    indicatorLiveData.value = data
                }
            }
        }
    }

    fun refresh() {
        // Skips the cache check, so the visible week is always queried again.
        loadIndicators()
    }

    fun setInputEnabled(value: Boolean) {
        userInputEnabled = value
        // Only the pager's swipe is toggled here; taps on items are not affected.
        viewPager.setSwipeEnabled(value)
    }

    fun selectDate(date: LocalDate) {
        d { "select date: $date" }
        updateSelection(date)
    }
}
