/*
 * Supplies a RecyclerView with month-grid cells, building a CalendarMonthDateViewHolder for each
 * CalendarDate and a PlaceholderViewHolder for each CalendarEmptyDate. attachRecyclerView must be
 * called once to install both this adapter and its own MonthCalendarLayoutManager. setItems then
 * hands the same list to the adapter and to that layout manager. Binding passes each holder its
 * item, the indicator for the item's date, today and the current selection.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import calendar.CalendarDate
import calendar.CalendarEmptyDate
import calendar.CalendarItem
import calendar.DateSelection
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import com.obnelor.reflog.utils.DateFormatter
import java.time.LocalDate

class MonthCalendarAdapter(
        context: Context,
        private val onDateSelected: (DateSelection) -> Unit
) : RecyclerView.Adapter<MonthDayViewHolder>() {

    private var items = emptyList<CalendarItem>()

    private var recyclerView: RecyclerView? = null

    /**
     * The date and footer type values must differ, because onCreateViewHolder branches on them.
     */
    private val dateViewType = 1;
    private val footerViewType = 2;

    private val layoutManager = MonthCalendarLayoutManager(
            context, 1
    )

    private val today = LocalDate.now()

    /**
     * Starts at today and is changed only by updateSelection.
     */
    private var currentSelection = today

    private val styleProvider: DateFormatter = DateFormatter.getInstance()

    private val placeholderViewType = 1;

    private var indicatorStates = emptyMap<LocalDate, CalendarIndicatorData>()

    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.adapter = this
        recyclerView.layoutManager = layoutManager
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthDayViewHolder {
        return when (viewType) {
            dateViewType -> CalendarMonthDateViewHolder(parent, styleProvider, onDateSelected)
            footerViewType -> PlaceholderViewHolder(parent)
            else -> throw IllegalArgumentException("Invalid viewType: $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An item that is neither a CalendarDate nor a CalendarEmptyDate maps to -1, and
        // onCreateViewHolder then throws IllegalArgumentException for it.
        return when (items[position]) {
            is CalendarDate -> dateViewType
            is CalendarEmptyDate -> footerViewType
            else -> -1
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        // The id comes from the item's hashCode, so equal items get equal ids.
        return items[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: MonthDayViewHolder, position: Int) {
        val item = items[position]
        // This is null when no indicator is stored for the date, and holders take it as nullable.
        val indicator = indicatorStates[item.date]
        holder.bind(item, indicator, today, currentSelection)
    }

    fun setItems(items: List<CalendarItem>) {
        this.items = items
        layoutManager.items = items
        notifyDataSetChanged()
    }

    fun setIndicatorStates(state: Map<LocalDate, CalendarIndicatorData>) {
        this.indicatorStates = state
        notifyDataSetChanged()
    }

    fun updateSelection(date: LocalDate) {
        val dates = mutableListOf<Int>()
        // The indices are collected before currentSelection is overwritten, so the previously
        // selected cell is still found and redrawn as unselected. Moving from the 3rd to the 10th
        // refreshes two cells; reselecting the same date refreshes one.
        items.forEachIndexed { index, calendarItem ->
            if (calendarItem is CalendarDate) {
                if (calendarItem.date == date || calendarItem.date == currentSelection) {
                    dates.add(index)
                }
            }
        }
        currentSelection = date

        dates.forEach {
            notifyItemChanged(it)
        }
    }
}
