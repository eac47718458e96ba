/*
 * Combines a one-week CalendarHeader with a scrolling month grid from CalendarAdapter, plus a
 * toggle that switches between collapsed and expanded states. The header and the adapter both
 * report selections through dateListener, which forwards them to the callback passed to
 * setCallback. setCurrentDate pushes a chosen date into the adapter and into the header's week.
 * collapse, expand and setCurrentDate use lateinit views, so they need onFinishInflate to have run
 * first.
 */
package com.obnelor.reflog.features.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.adapter.CalendarAdapter
import com.obnelor.reflog.utils.CoroutineUtils
import com.obnelor.reflog.utils.DateTextUtils
import com.obnelor.reflog.utils.ViewUtils
import common.ui.extensions.animateHeight
import common.ui.extensions.animateWidth
import common.ui.extensions.dimen
import common.ui.extensions.isVertical
import common.ui.extensions.rotate
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class CollapsingCalendar(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var isExpanded = false
        private set

    /**
     * The same first weekday is used for the initial header week, the week chosen in
     * setCurrentDateInternal and the start of the loaded range, so all three agree.
     */
    private val firstDayOfWeek: DayOfWeek = DateTextUtils.firstDayOfWeek(this.context)
    private val initialDates = DateTextUtils.currentWeekDates(firstDayOfWeek)
    private val expandedHeight = dimen(R.dimen.collapsing_calendar_expanded_height)
    private val collapsedHeight = dimen(R.dimen.collapsing_calendar_collapsed_height)
    private val vertical = isVertical()
    private val tablet = ViewUtils.isTablet(this)
    /**
     * callback is read each time this runs rather than captured, so the header and adapter can be
     * wired in onFinishInflate before setCallback is called. Selections made before then are
     * dropped.
     */
    private val dateListener: (CalendarDateSelection) -> Unit = {
        callback?.invoke(it)
    }

    private var callback: ((CalendarDateSelection) -> Unit)? = null

    private lateinit var header: CalendarHeader
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CalendarAdapter
    private lateinit var toggle: View
    private lateinit var todayCta: View

    /**
     * The header gets the week computed for date, so choosing a day in the grid also moves the
     * header row. Both the selectedDate assignment and bindDates redraw the header.
     */
    private fun setCurrentDateInternal(date: LocalDate) {
        adapter.setSelectedDate(date)
        header.selectedDate = date
        header.bindDates(DateTextUtils.weekDates(date, firstDayOfWeek))
    }

    private fun loadDates() {
        val now = LocalDate.now()
        // The range runs from twelve months before today, passed through startOfWeek with
        // firstDayOfWeek, to six months after today, which is roughly eighteen months of days.
        val start = DateTextUtils.startOfWeek(now.minusMonths(12), firstDayOfWeek)
        val end = now.plusMonths(6)

        adapter.setDays(CalendarDatesBuilder.build(start, end, firstDayOfWeek))
        adapter.setToday(now)
    }

    /**
     * Switching the header back to DATE mode makes its cells show dates, mark today and the
     * selection, and accept taps again. Passing animate as false applies the state immediately, as
     * the initial call in onFinishInflate does.
     */
    fun collapse(animate: Boolean = true) {
        isExpanded = false
        header.displayMode = CalendarHeader.DisplayMode.DATE
        toggle.rotate(degree = 180, animate = animate)

        if (vertical) {
            if (tablet) {
                this.animateHeight(collapsedHeight - expandedHeight, animate = animate)
            } else {
                this.animateHeight(height = expandedHeight - collapsedHeight, animate = animate)
            }
        } else {
            this.animateWidth(width = expandedHeight - collapsedHeight, animate = animate)
        }
    }

    /**
     * Expanding puts the header in DAY mode, where it shows weekday names and ignores taps. The
     * rotation and resize here take no animate argument, unlike in collapse.
     */
    fun expand() {
        isExpanded = true
        header.displayMode = CalendarHeader.DisplayMode.DAY

        toggle.rotate(0)

        if (vertical) {
            this.animateHeight(0)
        } else {
            this.animateWidth(0)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        header = findViewById(R.id.header)
        header.setCallback(dateListener)
        header.bindDates(initialDates)

        recyclerView = findViewById(R.id.calendar_recyclerview)
        recyclerView.itemAnimator = null
        // The adapter gets the same dateListener as the header, so selections from the grid and
        // from the header reach one callback.
        adapter = CalendarAdapter(context, dateListener)
        adapter.attachTo(recyclerView)

        toggle = findViewById(R.id.toggle)
        toggle.setOnClickListener {
            if (isExpanded) {
                collapse()
            } else {
                expand()
            }
        }

        todayCta = findViewById(R.id.today_cta)
        todayCta.setOnClickListener {
            val today = LocalDate.now()
            // The source reflects the expanded state at the moment of the tap, and today=true
            // marks the selection as coming from this button.
            val source = if (isExpanded) {
                SelectionSource.EXPANDED_CALENDAR
            } else {
                SelectionSource.COLLAPSED_CALENDAR
            }

            dateListener(CalendarDateSelection(
                    today = true,
                    date = today,
                    source = source
            ))
        }

        // Building the day list is deferred through CoroutineUtils.launchAfter rather than run
        // inline; until it runs, the adapter has no days from loadDates.
        CoroutineUtils.launchAfter(30) {
            loadDates()
        }

        // This comes last because collapse uses header and toggle, which are assigned above. It
        // leaves isExpanded false and the header in DATE mode, with no animation.
        collapse(false)

        // Makes the view clickable so touches don't fall through to views underneath.
        setOnClickListener { }
    }

    fun setCallback(callback: (CalendarDateSelection) -> Unit) {
        this.callback = callback
    }

    /**
     * Only the shown selection changes; the registered callback is not invoked.
     */
    fun setCurrentDate(date: LocalDate) {
        setCurrentDateInternal(date)
    }
}
