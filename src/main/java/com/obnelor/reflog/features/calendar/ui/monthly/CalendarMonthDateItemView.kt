/*
 * Draws one day cell of a month grid: a date label and an optional indicator image, styled by the
 * cell's DateType and by whether it is selected or today. A holder calls bind, which stores the
 * date and type and then updates both child views through bindText and bindIndicator. A click
 * checks the stored type to drop empty and unselectable cells, then reports the stored date
 * through onSelected after a short delay. On phones, onMeasure derives the height from the width;
 * on tablets, the height comes from fixed layout params.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.style.setBold
import app.ui.style.setNormal
import com.obnelor.reflog.R
import calendar.DateType
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import app.ui.dimensionPixelOffsetView as dimenPx
import v5.isTabletDevice
import ui.setImageResourceIfChanged as setImageRes
import app.ui.setVisible as setShown
import app.ui.setVisible
import app.ui.resolveThemeAttrView as themeColor
import app.ui.themeAttrWithFractionView as themeColorWithAlpha
import java.time.LocalDate
import kotlin.math.min

class CalendarMonthDateItemView: FrameLayout {

    /**
     * Colors are resolved from the theme once, when the view is built; the two faded colors are
     * the date text color at fractions 0.7 and 0.4.
     */
    private val selectedColor = themeColor(R.attr.calendarSelectedDateColor)

    private val regularColor = themeColor(R.attr.calendarDateTextColor)
    private val otherMonthColor = themeColorWithAlpha(R.attr.calendarDateTextColor, 0.7f)
    private val notSelectableColor = themeColorWithAlpha(R.attr.calendarDateTextColor, 0.4f)

    /**
     * Both are null until the first bind; a click before then passes the type check, but
     * notifySelected finds no date and reports nothing.
     */
    private var date: LocalDate? = null
    private var state: DateType? = null

    /**
     * Defaults to a no-op, so clicks do nothing until a holder assigns a listener.
     */
    var onSelected: ((LocalDate) -> Unit) = ::ignoreDate

    private val dateText: TextView
    private val indicatorView: AppCompatImageView


    private val isTablet: Boolean = isTabletDevice()
    private val maxHeight = dimenPx(R.dimen.calendar_date_max_height)

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, style: Int = 0): super(context, attributeSet, style) {
        LayoutInflater.from(context).inflate(R.layout.layout_month_date_item_view, this, true)

        dateText = requireViewById(R.id.date_text)
        indicatorView = requireViewById(R.id.indicator_view)

        setBackgroundResource(R.drawable.bg_ripple_round)

        setOnClickListener {
            handleClick(it)
        }

        // Phones get a wrap-content height, which onMeasure then replaces; tablets get a fixed
        // height from dimensions, and onMeasure leaves it alone.
        layoutParams = if (!isTablet) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimenPx(R.dimen.calendar_date_tablet_height))
        }
    }

    private fun ignoreDate(date: LocalDate) {

    }

    private fun notifySelected() {
        date?.let { onSelected.invoke(it) }
    }

    private fun handleClick(view: View) {
        if (DateType.EMPTY == state || DateType.NOT_SELECTABLE == state) {
            return
        }

        // The date is read when the runnable runs 60 ms later, not at click time, so a rebind in
        // between reports the new date.
        postDelayed({
            notifySelected()
        }, 60)
    }

    private fun bindText(text: String, viewType: DateType, selected: Boolean, today: Boolean) {
        if (viewType == DateType.EMPTY) {
            dateText.setVisible(false)
            return
        }

        dateText.setVisible(true)
        val color = when(viewType) {
            DateType.NOT_SELECTABLE -> notSelectableColor
            DateType.REGULAR -> regularColor
            DateType.OTHER_MONTH -> otherMonthColor
            DateType.EMPTY -> regularColor
        }

        dateText.text = text
        // Selection overrides the type color, so a selected out-of-month date is shown in the
        // selected color.
        dateText.setTextColor(if (selected) selectedColor else color)

        if (selected || today) {
            dateText.setBold()
        } else {
            dateText.setNormal()
        }

    }

    private fun bindIndicator(indicatorData: CalendarIndicatorData?, viewType: DateType) {
        if (viewType == DateType.EMPTY) {
            indicatorView.setVisible(false)
            return
        }

        // The indicator is hidden both when there is no data object and when the resource is null.
        val indicatorRes = indicatorData?.getIndicatorRes()
        if (indicatorRes != null) {
            indicatorView.setImageRes(indicatorRes)
            indicatorView.setShown(true)
            return
        }

        indicatorView.setShown(false)
    }

    fun bind(date: LocalDate, viewType: DateType, printDate: String, indicatorData: CalendarIndicatorData?, selected: Boolean, today: Boolean) {
        this.date = date
        this.state = viewType
        this.isSelected = selected

        bindText(printDate, viewType, selected, today)
        bindIndicator(indicatorData, viewType)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure measures the children first; setMeasuredDimension then changes only this
        // view's own size. For example, a 120 px width gives a height of 90 px, or maxHeight if
        // that is smaller.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (!isTablet) {
            // Height follows the width (3:4), capped at the maximum date height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), min((MeasureSpec.getSize(widthMeasureSpec) * 0.75).toInt(), maxHeight))
        }
    }
}
