/*
 * Shows one month at a time in a ViewPager2, with previous, next and today buttons, a month label
 * that opens a month-year picker, and a week header. Swipes and button presses turn a pager
 * position into a date through adapter.dateAtOffset, apply it through applyDate, and report it
 * through onDateSelected after loadDebounce. When date indicators are enabled, loadCurrentMonth
 * fetches indicator data for the centered month in a coroutine after selectDebounce and posts it
 * into monthData, which the adapter receives. applyParams has to run first to give the adapter its
 * dates. Pager jumps made by code set ignoreCallbacks so that onPageSelected skips them.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import calendar.DateSelection
import calendar.DateSource
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorRepository
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.getWeekStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.sheet2.MonthYearPickerSheet as MonthPickerDialog
import time.util.DateUtils
import java.time.LocalDate
import java.time.YearMonth
import app.ui.Debouncer
import views.bind
import app.ui.dpToPx
import views.setPadding
import app.ui.setVisible

class MonthlyCalendar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var params: MonthlyCalendarParams = MonthlyCalendarParams()
    private var selectedDate: LocalDate? = null
    private var animatePageChange = true
    private val monthData = MutableLiveData<Map<LocalDate, CalendarIndicatorData>>()
    /**
     * Adapter taps go through dispatchDateSelected, which reads onDateSelected at call time, so
     * assigning onDateSelected after construction still takes effect.
     */
    private val dateForwarder: (DateSelection) -> Unit = { dispatchDateSelected(it) }

    var onDateSelected: (DateSelection) -> Unit = { }
    var onCollapse: () -> Unit = { }

    private val pager: ViewPager2
    private val adapter: MonthPagerAdapter
    private val monthLabel: TextView
    private val previousButton: View
    private val todayButton: View
    private val repository = CalendarIndicatorRepository()
    private val loadDebounce = Debouncer(600)
    private val selectDebounce = Debouncer(150)
    private var loadJob: Job? = null
    /**
     * Raised by every load request; startMonthLoad drops results whose id no longer matches, so
     * only the newest request posts data.
     */
    private var requestId = 0
    private var minDate: LocalDate? = null
    /**
     * Stays -1 until applyDate places the pager; differences from it are the offsets passed to
     * dateAtOffset.
     */
    private var currentPosition = -1
    private var ignoreCallbacks = false
    private val monthFormatter = DateFormatter.getInstance()
    /**
     * Fixed when the view is built; the today-button visibility compares against it, while
     * onTodayClicked reads a fresh LocalDate.now().
     */
    private val today = LocalDate.now()

    init {
        LayoutInflater.from(context).inflate(R.layout.monthly_calendar, this, true)
        pager = requireViewById(R.id.month_pager)
        adapter = MonthPagerAdapter(context, monthData, dateForwarder)
        monthLabel = requireViewById(R.id.month_label)
        monthLabel.setOnClickListener { showMonthPicker() }
        setPadding(dpToPx(16))
        requireViewById<View>(R.id.collapse_button).apply {
            setOnClickListener { onCollapseClicked(it) }
        }
        previousButton = requireViewById<View>(R.id.previous_button).apply {
            setOnClickListener { onPreviousClicked(it) }
        }
        requireViewById<View>(R.id.next_button).apply {
            setOnClickListener { onNextClicked(it) }
        }
        todayButton = requireViewById<View>(R.id.today_button).apply {
            setOnClickListener { onTodayClicked(it) }
        }
        requireViewById<WeekHeader>(R.id.week_header).apply {
            setWeekStart(context.getWeekStart())
        }

        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (ignoreCallbacks) {
                    d { "onPageSelected: $position - ignoring internal update" }
                    return
                }
                if (position == currentPosition) {
                    return
                }
                // The offset is relative to the last settled page, e.g. a swipe from page 5 to
                // page 6 asks for offset 1.
                val date = adapter.dateAtOffset(position - currentPosition)
                if (date != null) {
                    currentPosition = position
                    // Posted so that it runs after the current callback; settlePage checks
                    // currentPosition again, so a newer page change made in between wins.
                    pager.post {
                        settlePage(position, date)
                    }
                }
            }
        })

        pager.setPageTransformer { _, _ ->
            //no-op
        }
    }

    private fun onCollapseClicked(v: View) {
        onCollapse()
    }

    private fun onPreviousClicked(v: View) {
        selectPosition(currentPosition - 1)
    }

    private fun onNextClicked(v: View) {
        selectPosition(currentPosition + 1)
    }

    private fun onTodayClicked(v: View) {
        val now = LocalDate.now()
        // Reported at once with the extra flag set, without the debounce, and only then is the
        // pager moved.
        dispatchDateSelected(DateSelection(now, DateSource.COLLAPSED_CALENDAR, true))
        chooseDate(now)
    }

    private fun dispatchDateSelected(selection: DateSelection) {
        onDateSelected(selection)
    }

    private fun settlePage(position: Int, date: LocalDate) {
        // Drops a posted settle that a later page change has overtaken.
        if (currentPosition != position) {
            return
        }
        applyHeader(date)
        applyDate(date)
        loadDebounce.debounce {
            notifyDateSelected(date)
        }
    }

    private fun selectPosition(position: Int) {
        d { "onPageSelected: $position - current: $currentPosition" }
        if (position == currentPosition) {
            return
        }
        // The press is ignored when the adapter has no date for the offset or when the date is
        // already selected.
        val date = adapter.dateAtOffset(position - currentPosition) ?: return
        if (date == selectedDate) {
            return
        }
        // The header is not updated here directly; applyDate calls applyHeader when the adapter
        // finds the date.
        currentPosition = position
        applyDate(date)
        loadDebounce.debounce {
            notifyDateSelected(date)
        }
    }

    private fun notifyDateSelected(date: LocalDate) {
        onDateSelected(DateSelection(date, DateSource.COLLAPSED_CALENDAR))
    }

    /**
     * With indicators off, pending work is cancelled and an empty map is posted. With
     * checkIfExists, nothing is fetched if monthData already has an entry for the first day of the
     * month.
     */
    private fun loadCurrentMonth(checkIfExists: Boolean = false) {
        if (!params.showDateIndicators) {
            loadJob?.cancel()
            selectDebounce.cancel()
            monthData.postValue(emptyMap())
            return
        }
        val center = adapter.dateAtOffset(0) ?: return
        val month = DateUtils.startOfMonth(center) ?: return
        if (checkIfExists && monthData.value?.get(month) != null) {
            loadJob?.cancel()
            selectDebounce.cancel()
            return
        }
        loadJob?.cancel()
        // The id is taken before the debounce, so a request replaced during the wait is recognised
        // as stale when it finishes.
        val reqId = ++requestId
        selectDebounce.debounce {
            startMonthLoad(month, reqId)
        }
    }

    private fun startMonthLoad(month: LocalDate, reqId: Int) {
        loadJob?.cancel()
        // GlobalScope is not tied to this view; cancelPendingLoads, called on detach, cancels the
        // job. launch with no dispatcher runs off the main thread, hence postValue.
        loadJob = GlobalScope.launch {
            val endDate = DateUtils.endOfMonth(month)
            d { "load data: $month - $endDate (req=$reqId)" }
            val events = repository.getEvents(month, endDate)
            // a newer request has been started in the meantime
            if (reqId != requestId) {
                return@launch
            }
            monthData.postValue(events)
        }
    }

    private fun applyDate(date: LocalDate) {
        d { "process select: $date, current date: $selectedDate" }
        if (selectedDate == date) {
            return
        }
        val min = minDate
        // Dates before minDate are rejected silently, and selectedDate keeps its old value.
        if (min != null && date < min) {
            return
        }
        selectedDate = date
        // The first component is the pager position for the date, or -1 when the adapter cannot
        // place it, in which case nothing else changes.
        val (position, _) = adapter.selectDate(date)

        if (position != -1) {
            currentPosition = position
            if (position != pager.currentItem) {
                // Input is disabled and ignoreCallbacks is set during the unanimated jump so that
                // onPageSelected does not treat it as a swipe; finally restores both even if
                // setCurrentItem throws.
                pager.isUserInputEnabled = false
                ignoreCallbacks = true
                try {
                    pager.setCurrentItem(position, false)
                } finally {
                    ignoreCallbacks = false
                    pager.isUserInputEnabled = true
                }
                pager.setVisible(true)
                animatePageChange = false
            }
            // Passing true skips the fetch when the month's data is already present.
            loadCurrentMonth(true)
            applyHeader(selectedDate)
        }
    }

    private fun applyHeader(date: LocalDate?) {
        pager.setVisible(date != null)
        monthLabel.bind("month", date?.let { YearMonth.from(it) }) { _, month ->
            val label = if (month == null) null else monthFormatter.formatMonthYear(month)
            monthLabel.text = label ?: ""
        }

        val min = minDate

        // The previous button is hidden only when both a date and minDate exist and the date's
        // month begins before minDate, e.g. with minDate on the 10th, every date in that month
        // starts on the 1st and so hides it.
        if (date == null || min == null || DateUtils.startOfMonth(date) >= min) {
            previousButton.setVisible(true)
        } else {
            previousButton.setVisible(false)
        }

        // Shown only when enabled in params, when the date is not today, and when today is not
        // before minDate.
        todayButton.setVisible(params.showTodayView && date != today && (min == null || min <= today))
    }

    private fun showMonthPicker() {
        if (!params.yearSelectorAvailable) {
            return
        }
        val selected = selectedDate ?: return
        val min = minDate

        // Years run from minDate's year, or else the selected year, up to three years ahead; the
        // list is empty when that start year lies further ahead than the end.
        val maxYear = LocalDate.now().year + 3
        val minYear = min?.year ?: selected.year
        val years = (minYear..maxYear).toList()

        if (years.isEmpty()) {
            e { "No years to show: min: $min, max: $maxYear" }
            return
        }

        MonthPickerDialog.show(
            context,
            YearMonth.from(selected),
            years,
            min
        ) { yearMonth ->
            selectDateInMonth(selected, min, yearMonth)
        }
    }

    private fun selectDateInMonth(currentDate: LocalDate, min: LocalDate?, selected: YearMonth) {
        val selectedMonth = LocalDate.of(selected.year, selected.monthValue, 1)
        // Keeps the day of month but clamps it to the target month's length, e.g. the 31st moved
        // into a 30-day month becomes the 30th, and into a non-leap February the 28th.
        val clampedDate = selectedMonth.withDayOfMonth(Math.min(currentDate.dayOfMonth, selectedMonth.month.length(selectedMonth.isLeapYear)))

        // A result before minDate is raised to minDate itself.
        val date = if (min != null && min > clampedDate) min else clampedDate
        chooseDate(date)
        // A picker choice is reported at once, without loadDebounce.
        notifyDateSelected(date)
    }

    fun chooseDate(date: LocalDate) {
        applyDate(date)
    }

    fun cancelPendingLoads() {
        loadJob?.cancel()
        selectDebounce.cancel()
        loadDebounce.cancel()
    }

    /**
     * Hides the pager until a date is placed and clears selectedDate, so that applyDate does not
     * return early when the new currentDate equals the old selection.
     */
    fun applyParams(params: MonthlyCalendarParams) {
        pager.setVisible(false)
        this.params = params
        this.minDate = params.minDate
        animatePageChange = true
        adapter.setDates(params.currentDate, minDate)
        selectedDate = null
        applyDate(params.currentDate)
    }

    override fun onDetachedFromWindow() {
        cancelPendingLoads()
        super.onDetachedFromWindow()
    }

    /**
     * Without checkIfExists, the month is fetched again even if its data is already present.
     */
    fun refresh() {
        loadCurrentMonth()
    }
}
