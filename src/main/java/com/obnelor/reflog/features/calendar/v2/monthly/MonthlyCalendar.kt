/*
 * A rounded calendar card that pages through months in a ViewPager2, with a month title,
 * previous/next, today and collapse buttons. Swipes and the arrow buttons both go through
 * onPageSelected. It reads the date for the new page from the adapter, updates the title, syncs
 * the selection and reports it through the debouncer. setDate and showDate enter through
 * processSelection, which jumps the pager to the date's page without animation, starts a month
 * load and refreshes the title. Loaded month data is posted into a LiveData map that the adapter
 * reads.
 */
package com.obnelor.reflog.features.calendar.v2.monthly

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.CalendarDateSelection
import com.obnelor.reflog.features.calendar.SelectionSource
import com.obnelor.reflog.features.calendar.v2.data.DataLoader
import com.obnelor.reflog.features.calendar.v2.data.MonthData
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.log
import com.obnelor.reflog.utils.monthOf
import com.obnelor.reflog.utils.pageStart
import com.obnelor.reflog.utils.weekStart
import app.ui.Debouncer
import commons.android.utils.bindText
import commons.android.utils.dp
import commons.android.utils.setOutlineRadius
import app.ui.setVisible
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

class MonthlyCalendar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    var onDateSelected: (CalendarDateSelection) -> Unit = {}
    var onCollapse: () -> Unit = {}

    private var selectedDate: LocalDate? = null

    private val monthPager: ViewPager2
    private val dateTitle: TextView

    /**
     * Reads onDateSelected at call time, so a callback assigned after construction still reaches
     * the adapter, which received this lambda in init.
     */
    private val dateSelectedForwarder: (CalendarDateSelection) -> Unit = {
        onDateSelected(it)
    }

    private val pagerAdapter: MonthlyPagerAdapter

    /**
     * -1 means no page has been handled yet; kept in step with monthPager.currentItem so repeated
     * callbacks for the same page are ignored.
     */
    private var currentPosition = -1

    /**
     * Shared with the adapter; written from a background coroutine, so it is only updated with
     * postValue.
     */
    private val monthData = MutableLiveData<Map<LocalDate, MonthData>>()

    private val dataLoader = DataLoader()

    private val clickDebouncer = Debouncer(600)

    private val settings = DateFormatter.create()

    init {
        LayoutInflater.from(context).inflate(R.layout.calendar_monthly_layout, this, true)
        monthPager = findViewById(R.id.calendar_month_pager)
        pagerAdapter = MonthlyPagerAdapter(context, monthData, dateSelectedForwarder)
        dateTitle = findViewById(R.id.date_title)

        setOutlineRadius(this, dp(16))

        findViewById<View>(R.id.collapse_cta).setOnClickListener {
            onCollapse()
        }

        // Arrow buttons don't move the pager directly; onPageSelected passes the date to
        // processSelection, which calls setCurrentItem when the page differs.
        findViewById<View>(R.id.date_prev).setOnClickListener {
            onPageSelected(currentPosition - 1)
        }

        findViewById<View>(R.id.date_next).setOnClickListener {
            onPageSelected(currentPosition + 1)
        }

        // Reports immediately with isToday set, bypassing the debouncer, and then moves the pager
        // to today's month.
        findViewById<View>(R.id.today_cta).setOnClickListener {
            val today = LocalDate.now()
            onDateSelected(CalendarDateSelection(today, source = SelectionSource.COLLAPSED_CALENDAR, isToday = true))
            processSelection(today)
        }

        findViewById<WeekHeader>(R.id.calendar_header).setWeekStart(context.weekStart())

        monthPager.adapter = pagerAdapter

        // When processSelection calls setCurrentItem, this fires again with the page already
        // stored in currentPosition, so onPageSelected returns early instead of recursing.
        monthPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                this@MonthlyCalendar.onPageSelected(position)
            }
        })

        monthPager.setPageTransformer { _, _ -> }
    }

    private fun onPageSelected(page: Int) {
        log { "onPageSelected: $page - current: $currentPosition" }
        if (page == currentPosition) {
            return
        }

        // The adapter gets an offset from the old position, not the page index: with
        // currentPosition 5 and page 6 it is asked for dateAt(1).
        val data = pagerAdapter.dateAt(page - currentPosition)
        currentPosition = page
        updateTitle(data)

        if (data != null) {
            processSelection(data)
            clickDebouncer.debounce {
                onDateSelected(CalendarDateSelection(data, SelectionSource.COLLAPSED_CALENDAR))
            }
        }
    }

    /**
     * When the adapter has no date or monthOf yields null, nothing is loaded.
     */
    private fun loadData(force: Boolean = false) {
        val date = pagerAdapter.dateAt(0) ?: return
        val month = monthOf(date) ?: return

        // When set, a month whose data is already present is not loaded again
        if (force && monthData.value?.get(month) != null) {
            return
        }

        // The result is posted from the coroutine, and observers of monthData receive it on the
        // main thread.
        GlobalScope.launch {
            val data = pageStart(month)
            log { "load data: $month - $data" }
            monthData.postValue(dataLoader.load(month, data))
        }
    }

    private fun processSelection(date: LocalDate) {
        log { "process select: $date, current date: $selectedDate" }
        // Selecting the same date twice does nothing. An unknown date still becomes selectedDate,
        // but the pager, data and title are left as they are.
        if (selectedDate == date) {
            return
        }

        this.selectedDate = date

        val (page, _) = pagerAdapter.positionFor(date)

        if (page == -1) {
            return
        }

        currentPosition = page

        if (page != monthPager.currentItem) {
            monthPager.isUserInputEnabled = false
            monthPager.setCurrentItem(page, false)
            monthPager.isUserInputEnabled = true

            monthPager.setVisible(true)
        }

        // Forced so a month already in monthData isn't fetched again on every selection.
        loadData(true)

        updateTitle(selectedDate)
    }

    private fun updateTitle(date: LocalDate?) {
        // A null date hides the pager, and the title becomes empty.
        monthPager.setVisible(date != null)
        dateTitle.bindText("month", date?.let { k.b.a.p.s(it) }) { _, mnth ->
            dateTitle.text = mnth?.let { settings.format(it) } ?: ""
        }
    }

    fun setDate(date: LocalDate) {
        // Hidden while the adapter is rebound; processSelection shows it again once the date's
        // page is set.
        monthPager.setVisible(false)
        pagerAdapter.bindDate(date)
        processSelection(date)
    }

    fun reload() {
        // Unforced, so it always launches a load even when the month is cached.
        loadData()
    }

    /**
     * Unlike setDate, keeps the adapter's current binding and only moves the selection.
     */
    fun showDate(date: LocalDate) {
        processSelection(date)
    }
}
