/*
 * Shows one week as seven equal cells, either as day names or as formatted dates, and reports taps
 * on dated cells. The cells are created in onFinishInflate and get their dates through bindDates.
 * refreshItems redraws them whenever the dates, selectedDate or displayMode change. Taps reach the
 * registered callback only in DATE mode.
 */
package com.obnelor.reflog.features.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.DateTextUtils
import com.obnelor.reflog.utils.LocaleUtils
import com.obnelor.reflog.widgets.calendar.DateItemViewHolder
import common.ui.extensions.isVertical
import org.threeten.bp.LocalDate

class CalendarHeader(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    enum class DisplayMode {
        DAY,
        DATE
    }

    /**
     * Read once, when the view is constructed. It is both the initial selection and the date that
     * refreshItems highlights as today.
     */
    private val today = LocalDate.now()
    private val formatter = DateFormatter.instance()

    /**
     * Setting this redraws every cell at once, so the selection highlight follows the value
     * without a separate call.
     */
    var selectedDate: LocalDate = today
        set(date) {
            field = date
            refreshItems()
        }

    var displayMode: DisplayMode = DisplayMode.DATE
        set(mode) {
            field = mode
            refreshItems()
        }

    private var callback: ((CalendarDateSelection) -> Unit)? = null

    private var dateItems = listOf<DateItemViewHolder>()
    /**
     * isVertical() is read once here, and init sets the orientation from it;
     * createItemLayoutParams later reads that orientation to decide which axis the weight applies
     * to.
     */
    private val vertical = isVertical()

    init {
        orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
    }

    private fun createDateItem(): DateItemViewHolder {
        // Inflated with attachToRoot false and then added explicitly, so the cell gets the
        // weighted params instead of the ones from its layout.
        val view = LayoutInflater.from(context).inflate(R.layout.calendar_date_item_layout, this, false)
        addView(view, createItemLayoutParams())
        return DateItemViewHolder(view)
    }

    private fun createItemLayoutParams(): LinearLayout.LayoutParams {
        // Along the layout axis each cell has size 0 and weight 1, so the seven cells split the
        // available length equally; across the axis they fill the parent.
        return (if (orientation == LinearLayout.VERTICAL) {
            LayoutParams(LayoutParams.MATCH_PARENT, 0)
        } else {
            LayoutParams(0, LayoutParams.MATCH_PARENT)
        }).also { it.weight = 1f }
    }

    private fun formatDate(date: LocalDate): String {
        return when (displayMode) {
            DisplayMode.DAY -> DateTextUtils.dayName(date.dayOfWeek, LocaleUtils.getLocale(context))
            DisplayMode.DATE -> formatter.formatDate(date)
        }
    }

    /**
     * Cells that have no date yet are skipped and keep whatever they showed before.
     */
    private fun refreshItems() {
        dateItems.forEach {
            val date = it.getDate()
            if (date != null) {
                val text = formatDate(date)
                // Today and selection highlights apply only in DATE mode; in DAY mode every cell
                // is bound with both flags false.
                val isToday = displayMode == DisplayMode.DATE && date == today
                val isSelected = displayMode == DisplayMode.DATE && date == selectedDate
                it.bind(text, isToday, isSelected)
            }
        }
    }

    /**
     * Dates are paired with cells by index, and extras on either side are ignored. With seven
     * cells and five dates, the last two cells keep their old dates. Before onFinishInflate
     * dateItems is empty, so nothing is stored.
     */
    fun bindDates(items: List<LocalDate>) {
        (0 until minOf(dateItems.size, items.size)).forEach {
            dateItems[it].setDate(items[it])
        }
        refreshItems()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Exactly seven cells are built. Because this runs after inflation, they are appended
        // after any children declared in the layout XML.
        dateItems = (0..6).map {
            createDateItem()
        }

        dateItems.forEach {
            // Taps are ignored in DAY mode and on cells without a date; any other tap reports
            // COLLAPSED_CALENDAR as its source.
            it.itemView.setOnClickListener { _ ->
                if (displayMode != DisplayMode.DATE) {
                    return@setOnClickListener
                }

                val date = it.getDate() ?: return@setOnClickListener
                callback?.invoke(CalendarDateSelection(
                        date,
                        SelectionSource.COLLAPSED_CALENDAR
                ))
            }
        }
    }

    /**
     * Only one callback is held, and a later call replaces the earlier one.
     */
    fun setCallback(dateSelectionCallback: (CalendarDateSelection) -> Unit) {
        callback = dateSelectionCallback
    }
}
