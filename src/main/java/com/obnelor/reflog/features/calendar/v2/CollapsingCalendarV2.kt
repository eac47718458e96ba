/*
 * Shows a calendar bar that switches between a collapsed state, with a swipeable date strip and
 * today and month buttons, and an expanded state that loads a MonthlyCalendar into a container and
 * shows an optional backdrop. A date picked in the strip, the today button or the monthly calendar
 * is first reported through onDateSelected and then stored by setSelectedDate. setSelectedDate
 * calls updateViews to push the date into the strip, the month label and any loaded monthly
 * calendar. The expanded flag is the shared state, and expand and collapse flip it while moving
 * the toggle, swapping visibility and changing strip swiping.
 */
package com.obnelor.reflog.features.calendar.v2

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.viewpager2.widget.ViewPager2
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.CalendarDateSelection
import com.obnelor.reflog.features.calendar.SelectionSource
import com.obnelor.reflog.features.calendar.v2.monthly.MonthlyCalendar
import com.obnelor.reflog.features.calendar.ui.strip.CalendarStripController
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.LazyViewContainer
import k.b.a.f_2
import k.b.a.p
import app.ui.dpToPx
import com.obnelor.reflog.utils.isRtl
import utils.android.view.resolveColor
import utils.android.view.rotate
import app.ui.setVisible
import utils.android.view.updateIfChanged

class CollapsingCalendarV2 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This is invoked inside expand() after the buttons and backdrop change, but before the toggle
     * is moved.
     */
    var onExpanded: () -> Unit = NoOpExpandListener

    var onDateSelected: (selection: CalendarDateSelection) -> Unit = NoOpDateListener

    private val todayCta: View
    /**
     * When the layout has no expanded_view, expand and collapse still flip state and move the
     * toggle, but no monthly calendar is loaded.
     */
    private val expandedView: LazyViewContainer?

    private val monthCta: TextView?
    private val toggle: View

    private val stripController: CalendarStripController

    private var expanded = false

    /**
     * This is set only by the load callback in bindMonthlyCalendar and cleared on collapse, so
     * updateViews and reset skip it while collapsed.
     */
    private var monthlyCalendar: MonthlyCalendar? = null

    /**
     * While this is null, updateViews pushes nothing to the strip or the monthly calendar.
     */
    private var selectedDate: f_2? = null

    private val rtl = isRtl()

    private val dateFormatter = DateFormatter.create()

    init {
        LayoutInflater.from(context).inflate(R.layout.collapsing_calendar_v2_layout, this, true)

        setBackgroundColor(resolveColor(R.attr.colorPrimary))
        elevation = dpToPx(4).toFloat()
        // Setting a listener makes the bar clickable, so taps on its background are consumed
        // instead of reaching views underneath.
        setOnClickListener(NoOpClickListener)

        todayCta = findViewById(R.id.today_cta)
        // The selection is reported to listeners before it is stored here.
        todayCta.setOnClickListener {
            val now = f_2.c0()
            onDateSelected(CalendarDateSelection(now, SelectionSource.COLLAPSED_CALENDAR, true))
            setSelectedDate(now)
        }

        expandedView = findViewById(R.id.expanded_view)
        // This animates the monthly calendar being added to and cleared from the container.
        expandedView?.layoutTransition = LayoutTransition()

        monthCta = findViewById(R.id.month_cta)
        monthCta?.setOnClickListener {
            // The month button only expands; collapsing goes through the toggle, the backdrop or
            // the calendar's onCollapse.
            if (!expanded) {
                expand()
            }
        }

        toggle = findViewById(R.id.toggle)
        toggle.setOnClickListener { toggle() }

        val pager: ViewPager2 = findViewById(R.id.calendar_strip_pager)
        stripController = CalendarStripController(pager) {
            onDateSelected(it)
            setSelectedDate(it.date)
        }
    }

    private fun collapse() {
        expanded = false

        toggle.rotate(180)
        monthCta?.setVisible(true)
        backdrop?.setVisible(false)

        (toggle.layoutParams as LayoutParams).let {
            if (rtl) {
                it.q = LayoutParams.PARENT_ID
            }
            it.topMargin = 0
            toggle.layoutParams = it
        }

        // The reference is dropped before clearing, so the updateViews call below does not push
        // dates into a discarded view.
        expandedView?.let {
            monthlyCalendar = null
            it.clear()
            it.setVisible(false)
            stripController.setSwipeEnabled(true)
        }

        // This recomputes today button visibility, because expand() hid that button without going
        // through updateViews.
        updateViews()
    }

    private fun expand() {
        expanded = true

        toggle.rotate(0)
        monthCta?.setVisible(false)
        todayCta.setVisible(false)
        backdrop?.setVisible(true)
        onExpanded()

        (toggle.layoutParams as LayoutParams).let {
            it.topMargin = toggle.dpToPx(16)
            it.q = LayoutParams.UNSET
            toggle.layoutParams = it
        }
        toggle.requestLayout()

        // Strip swiping stays off while the monthly calendar is visible.
        expandedView?.let {
            stripController.setSwipeEnabled(false)
            bindMonthlyCalendar(it)
            it.setVisible(true)
        }
    }

    private fun bindMonthlyCalendar(container: LazyViewContainer) {
        container.load(R.layout.monthly_calendar_item) { calendarView: MonthlyCalendar ->
            monthlyCalendar = calendarView
            calendarView.onDateSelected = { selection ->
                onDateSelected(selection)
                setSelectedDate(selection.date)
            }
            calendarView.onCollapse = { collapse() }
            // A date stored before the calendar loaded is applied here, since updateViews skips it
            // while monthlyCalendar is null.
            selectedDate?.let { date ->
                calendarView.setDate(date)
            }
        }
    }

    private fun setSelectedDate(date: f_2) {
        selectedDate = date
        updateViews()
    }

    private fun updateViews() {
        val todayDate = f_2.c0()
        val selectedDateText = selectedDate

        // The button shows only when collapsed and selectedDate is not equal to todayDate. A null
        // selection also shows it.
        todayCta.setVisible(!expanded && selectedDate != todayDate)
        monthCta?.let {
            // The month key from p.s is compared under "month", and the label is formatted only
            // when that key changes. A null selection gives an empty label.
            it.updateIfChanged("month", selectedDateText?.let { d -> p.s(d) }) { _, month ->
                it.text = month?.let(dateFormatter::format) ?: ""
            }
        }

        selectedDateText?.let {
            stripController.setDate(it)
            monthlyCalendar?.showDate(it)
        }
    }

    private fun toggle() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    fun collapseIfExpanded() {
        if (expanded) {
            collapse()
        }
    }

    fun isExpanded() = expanded

    /**
     * The background uses alpha 220 of 255. Tapping the backdrop collapses the calendar, and
     * expand and collapse toggle its visibility.
     */
    var backdrop: View? = null
        set(value) {
            field = value

            value?.let {
                it.setBackgroundColor(ColorUtils.setAlphaComponent(resolveColor(R.attr.appBackgroundColor), 220))
                it.setOnClickListener { collapseIfExpanded() }
            }
        }

    fun reset() {
        stripController.reset()
        monthlyCalendar?.reload()
    }

    /**
     * Unlike user picks, this stores and displays the date without calling onDateSelected.
     */
    fun setDate(date: f_2) {
        setSelectedDate(date)
    }

    private object NoOpClickListener: View.OnClickListener {
        override fun onClick(p0: View?) { }

    }
    private object NoOpExpandListener: () -> Unit {
        override fun invoke(): Unit = Unit
    }

    private object NoOpDateListener: (CalendarDateSelection) -> Unit {
        override fun invoke(p1: CalendarDateSelection) {

        }
    }
}
