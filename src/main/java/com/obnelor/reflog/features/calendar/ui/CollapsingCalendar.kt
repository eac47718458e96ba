/*
 * A ConstraintLayout header that shows a swipeable day strip and, on demand, expands into a
 * monthly calendar rendered into a lazily filled container over a dimming backdrop. Dates chosen
 * from the today button, the strip or the monthly calendar are first reported through
 * onDateSelected and then stored via setSelectedDate. refreshViews then pushes the stored date
 * back into the strip, the monthly calendar, the month label and the today button's visibility.
 * The expanded flag drives the arrow's rotation and constraints, whether the strip accepts input
 * and whether a monthly calendar instance exists at all.
 */
package com.obnelor.reflog.features.calendar.ui

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import calendar.DateSelection
import calendar.DateSource
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.calendar.ui.monthly.MonthlyCalendar
import com.obnelor.reflog.features.calendar.ui.monthly.MonthlyCalendarParams
import com.obnelor.reflog.features.calendar.ui.strip.CalendarStripController
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.LazyViewContainer
import pickers.DatePickers
import time.util.DateUtils
import app.ui.resolveThemeDrawable
import views.bind
import app.ui.dpToPxView as dp
import app.ui.resolveThemeAttrView as resolveColor
import app.ui.rotateTo as rotate
import views.setImportance
import app.ui.setVisible
import views.supportsEdgeToEdge
import java.time.LocalDate
import java.time.YearMonth

class CollapsingCalendar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val canExpand = true

    var onExpanded: () -> Unit = {}

    /**
     * Evaluated once at construction; it decides both whether system-bar insets become padding and
     * whether collapse re-anchors the arrow to the parent's top.
     */
    private val supportsInsets = supportsEdgeToEdge()

    private val monthFormatter = DateFormatter.getInstance()

    var onDateSelected: (DateSelection) -> Unit = {}

    private val todayButton: View
    private val calendarContainer: LazyViewContainer?
    private val monthLabel: TextView?
    private val expandArrow: View
    private val stripController: CalendarStripController

    private var expanded: Boolean = false
    /**
     * Stays null until the first selection, and while null the month label is blank and neither
     * calendar is told a date.
     */
    private var selectedDate: LocalDate? = null

    /**
     * Non-null only from the moment the monthly layout is rendered during expand until collapse
     * clears it.
     */
    private var monthlyCalendar: MonthlyCalendar? = null

    // we need the fragment instance for showing the date picker
    private var fragment: BaseRouteFragment? = null

    var backdrop: View? = null
        set(value) {
            field = value
            if (value != null) {
                // 220 of 255 alpha keeps the backdrop mostly opaque while still letting content
                // show through.
                value.setBackgroundColor(ColorUtils.setAlphaComponent(resolveColor(R.attr.backdropColor), 220))
                value.setOnClickListener {
                    collapseIfExpanded()
                }
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.collapsing_calendar, this, true)

        background = context.resolveThemeDrawable(R.attr.calendarBackground)

        setImportance(4)

        if (supportsInsets) {
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Only top and bottom system-bar insets become padding, and returning CONSUMED
                // keeps child views from receiving them again.
                v.setPadding(paddingLeft, insets.top, paddingRight, insets.bottom)
                WindowInsetsCompat.CONSUMED
            }
        }

        // swallow clicks on the calendar itself
        setOnClickListener {  }

        todayButton = requireViewById(R.id.date_pick_button)
        // The selection is flagged backToToday, and storing today afterwards makes refreshViews
        // hide this button.
        todayButton.setOnClickListener {
            val today = LocalDate.now()
            onDateSelected(DateSelection(date = today, source = DateSource.COLLAPSED_CALENDAR, backToToday = true))
            setSelectedDate(today)
        }

        calendarContainer = findViewById(R.id.calendar_container)
        // Animates the container's children as the monthly layout is rendered on expand and
        // cleared on collapse.
        calendarContainer?.layoutTransition = LayoutTransition()

        monthLabel = findViewById(R.id.month_label)
        monthLabel?.setOnClickListener {
            toggleExpansion()
        }

        expandArrow = requireViewById(R.id.expand_arrow)
        expandArrow.setOnClickListener {
            toggleExpansion()
        }

        // Strip selections are reported outward before being stored, and storing them calls back
        // into stripController.selectDate with the same date.
        stripController = CalendarStripController(
                viewPager = requireViewById(R.id.days_strip),
                onDateSelected = {
                    onDateSelected.invoke(it)
                    setSelectedDate(it.date)
                })
    }

    fun setHostFragment(fragment: BaseRouteFragment) {
        this.fragment = fragment
    }

    fun collapseIfExpanded() {
        if (expanded) {
            collapse()
        }
    }

    fun clearHostFragment() {
        fragment = null
    }

    fun isExpanded() = expanded

    private fun collapse() {
        expanded = false
        expandArrow.rotate(180)
        monthLabel?.setVisible(true)
        backdrop?.setVisible(false)

        // Collapse undoes expand's 16dp top margin, and it restores the parent-top constraint only
        // when insets are supported.
        val arrowParams = expandArrow.layoutParams as ConstraintLayout.LayoutParams
        if (supportsInsets) {
            arrowParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        }
        arrowParams.topMargin = 0
        expandArrow.layoutParams = arrowParams

        calendarContainer?.let {
            // Pending loads are cancelled before the reference is dropped and the layout cleared,
            // and the strip accepts input again only after that.
            monthlyCalendar?.cancelPendingLoads()
            monthlyCalendar = null
            it.clearLayout()
            it.setVisible(false)
            stripController.setInputEnabled(true)
        }

        // The today button is hidden while expanded, so collapsing needs this refresh to bring it
        // back when the selection is not today.
        refreshViews()
    }

    private fun expand() {
        expanded = true
        expandArrow.rotate(0)
        monthLabel?.setVisible(false)
        todayButton.setVisible(false)
        backdrop?.setVisible(true)

        // Listeners are notified before the monthly calendar is rendered.
        onExpanded.invoke()

        val arrowParams = expandArrow.layoutParams as ConstraintLayout.LayoutParams
        arrowParams.topMargin = expandArrow.dp(16)
        arrowParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        expandArrow.layoutParams = arrowParams
        expandArrow.requestLayout()

        calendarContainer?.let {
            // The strip stops taking input while the monthly calendar is shown, so the two cannot
            // race on selection.
            stripController.setInputEnabled(false)
            bindMonthlyCalendar(it)
            it.setVisible(true)
        }
    }

    private fun bindMonthlyCalendar(view: LazyViewContainer) {
        view.renderLayout<View>(R.layout.calendar_month_view) {
            // The cast throws if the rendered layout's root is not a MonthlyCalendar.
            monthlyCalendar = it as MonthlyCalendar

            monthlyCalendar?.onDateSelected = {
                onDateSelected.invoke(it)
                when (it.source) {
                    // Only expanded-calendar picks trigger a full refresh of the strip and label,
                    // and selections from any other source just update the stored date.
                    DateSource.EXPANDED_CALENDAR -> {
                        setSelectedDate(it.date)
                    }
                    else -> {
                        selectedDate = it.date
                    }
                }
            }

            monthlyCalendar?.onCollapse = ::collapse

            // Copied into a local so it can be null-checked, and without a prior selection the
            // monthly calendar keeps whatever date it starts on.
            val date = selectedDate
            if (date != null) {
                monthlyCalendar?.applyParams(
                        MonthlyCalendarParams(
                                currentDate = date
                        )
                )
            }
        }
    }

    /**
     * Unlike the today button and strip, this public entry point does not fire onDateSelected.
     */
    fun selectDate(date: LocalDate) = setSelectedDate(date)

    private fun setSelectedDate(date: LocalDate) {
        selectedDate = date
        refreshViews()
    }

    fun resetCalendars() {
        stripController.refresh()
        monthlyCalendar?.refresh()
    }

    private fun refreshViews() {
        val today = LocalDate.now()

        // For example, while collapsed with March 3 selected and today being March 5, the button
        // shows, and it hides once today is selected or the calendar expands.
        todayButton.setVisible(!expanded && selectedDate != today)

        monthLabel?.let {
            val month = selectedDate?.let { YearMonth.from(it) }
            // The label is bound under the key month to the selected YearMonth, and a null month
            // renders as empty text.
            it.bind("month", month) { view, value ->
                view.text = value?.let {
                    monthFormatter.formatMonthYear(it)
                }.orEmpty()
            }
        }

        selectedDate?.let {
            stripController.selectDate(it)
            monthlyCalendar?.chooseDate(it)
        }
    }

    private fun toggleExpansion() {
        // A collapsed calendar opens its monthly view here, and an expanded one always collapses.
        if (expanded || canExpand) {
            if (expanded) {
                collapse()
            } else {
                expand()
            }
            return
        }

        fragment?.let {
            // Falls back to today when nothing is selected and allows picking as far back as five
            // years before today.
            val selectedDate = selectedDate ?: LocalDate.now()
            val minDate = LocalDate.now().minusYears(5)
            DatePickers.showDatePicker(it, selectedDate, DateUtils.toMinDate(minDate), selected = {
                onDateSelected.invoke(DateSelection(date = it, source = DateSource.EXPANDED_CALENDAR))
                setSelectedDate(it)
            })
        }
    }
}
