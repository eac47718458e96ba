/*
 * Renders one day cell of the strip: the day number, the narrow weekday name, a selection marker
 * and an optional indicator icon. bind must run first, because clicks and updateIndicator both
 * rely on the date it stores.
 */
package com.obnelor.reflog.features.calendar.ui.strip

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.res.ColorIds
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.getLocale
import com.obnelor.reflog.utils.narrowDisplayName
import java.time.LocalDate
import app.resources.AttrIds
import app.ui.style.setBold
import app.ui.style.setNormal
import ui.getBackgroundDrawable
import ui.getColor
import ui.setImageResourceIfChanged
import app.ui.setVisible

class CalendarStripItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflation happens in this init block, which runs before the requireViewById properties
     * below, so those lookups find the inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.calendar_strip_item_view, this, true)
        background = getBackgroundDrawable(this, AttrIds.itemBackground)
        setOnClickListener(this@CalendarStripItemView::onItemClick)
    }

    private val selectedColor = getColor(this, R.color.calendar_date_selected)
    private val unselectedColor = getColor(this, R.color.calendar_date_unselected)

    /**
     * Holds the last bound date whether or not it is selected; while it is null, clicks and
     * indicator updates do nothing.
     */
    private var selectedDate: LocalDate? = null

    private val dayOfWeekView: TextView = requireViewById(R.id.day_of_week)
    private val dayNumberView: TextView = requireViewById(R.id.day_number)
    private val indicatorView: androidx.appcompat.widget.AppCompatImageView = requireViewById(R.id.indicator)
    private val selectionIndicator: View = requireViewById(R.id.selection_indicator)

    var onSelected: (LocalDate) -> Unit = { _ -> }

    private var selected = false

    /**
     * Fixed at first access, so a cell that outlives the day keeps the old date for its bold
     * check.
     */
    private val today by lazy {
        LocalDate.now()
    }

    private fun onItemClick(v: View) {
        selectedDate?.let {
            onSelected(it)
        }
    }

    fun bind(formatter: DateFormatter, date: LocalDate, selected: Boolean) {
        selectedDate = date
        dayNumberView.text = formatter.formatDayOfMonth(date)
        dayNumberView.setTextColor(if (selected) selectedColor else unselectedColor)
        // Today stays bold even when it is not selected, drawn in the unselected color.
        if (selected || date == today) {
            dayNumberView.setBold()
        } else {
            dayNumberView.setNormal()
        }

        dayOfWeekView.text =  date.dayOfWeek.narrowDisplayName(context.getLocale())
        dayOfWeekView.setTextColor(if (selected) selectedColor else unselectedColor)

        selectionIndicator.setVisible(selected)

        this.selected = selected
    }

    /**
     * A missing entry or a null drawable hides the icon; today's cell is always hidden because
     * getIndicatorRes returns null for today.
     */
    fun updateIndicator(state: Map<LocalDate, CalendarIndicatorData>) {
        val date = selectedDate ?: return
        val indicator = state[date]?.getIndicatorRes()
        if (indicator == null) {
            indicatorView.setVisible(false)
            return
        }
        indicatorView.setImageResourceIfChanged(indicator)
        indicatorView.setVisible(true)
    }
}
