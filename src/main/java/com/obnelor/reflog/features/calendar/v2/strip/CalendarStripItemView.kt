/*
 * Draws one date cell of a horizontal calendar strip: it inflates its own layout, then `bind`
 * fills in the date number and weekday and marks selection with text colour, bold weight and a
 * visible underline view. A tap reports the bound date through `onSelected`. `updateOverdueDot`
 * looks up the same bound date in a status map to show or hide a tinted dot. Both the click
 * handler and `updateOverdueDot` read the date stored by `bind`, so they do nothing until `bind`
 * has run once.
 */
package com.obnelor.reflog.features.calendar.v2.strip

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.v2.model.DayStatus
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.DateTextUtils
import com.obnelor.reflog.utils.LocaleUtils
import common.view.utils.ThemeColors
import common.view.utils.ThemeDrawables
import common.view.utils.ViewUtils
import common.view.utils.text.TextStyles
import k.b.a.f_2

class CalendarStripItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val dayView: TextView
    private val dateView: TextView
    private val overdueDot: AppCompatImageView
    private val selectedLine: View

    private val secondaryColor = ThemeColors.resolveColor(this, R.attr.secondaryColorOnPrimary)
    private val primaryColor = ThemeColors.resolveColor(this, R.attr.primaryTextColor)
    /**
     * Null until the first `bind`; while null, taps are ignored and `updateOverdueDot` returns
     * early.
     */
    private var selectedDate: f_2? = null

    /**
     * Starts as a no-op, so taps do nothing until a caller assigns a handler.
     */
    var onSelected: (f_2) -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.calendar_strip_date_item_layout, this, true)

        dayView = findViewById(R.id.day_view)
        dateView = findViewById(R.id.date_view)
        overdueDot = findViewById(R.id.overdue_dot)
        selectedLine = findViewById(R.id.selected_line)

        // The theme's selectable background gives the whole cell touch feedback on click.
        background = ThemeDrawables.resolveDrawable(this, R.attr.selectableItemBackground)
        setOnClickListener {
            selectedDate?.let { onSelected(it) }
        }
    }

    /**
     * Every property is set in both the selected and unselected branch, so calling `bind` again on
     * the same view fully resets colour, weight and underline.
     */
    fun bind(formatter: DateFormatter, date: f_2, selected: Boolean) {
        this.selectedDate = date

        dateView.text = formatter.format(date)
        dateView.setTextColor(if (selected) {
            secondaryColor
        } else {
            primaryColor
        })

        if (selected) {
            TextStyles.setBold(dateView)
        } else {
            TextStyles.setNormal(dateView)
        }

        // The weekday label is built from `date.N()` using the context's locale, separate from the
        // date number formatted above.
        dayView.text = DateTextUtils.formatDayOfWeek(date.N(), LocaleUtils.getLocale(context))
        ViewUtils.setVisible(selectedLine, selected)
    }

    /**
     * The dot is hidden when the map has no entry for the bound date or when `overdueCount()`
     * returns null; otherwise that count, converted to Int, is passed to `setTint`.
     */
    fun updateOverdueDot(state: Map<f_2, DayStatus>) {
        val date = selectedDate ?: return
        val status = state[date]

        val overdueCount = status?.overdueCount()
        if (overdueCount != null) {
            ViewUtils.setTint(overdueDot, overdueCount.toInt())
            ViewUtils.setVisible(overdueDot, true)
        } else {
            ViewUtils.setVisible(overdueDot, false)
        }
    }
}
