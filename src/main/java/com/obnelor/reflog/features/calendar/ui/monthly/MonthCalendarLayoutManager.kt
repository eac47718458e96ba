/*
 * Lays out calendar items in a seven-column grid: date cells and empty placeholder cells take one
 * column each, and any other item fills a whole row. Smooth scrolls use a CenteringSmoothScroller
 * aimed at the target position.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calendar.CalendarDate
import calendar.CalendarEmptyDate
import calendar.CalendarItem

class MonthCalendarLayoutManager(context: Context, orientation: Int) : GridLayoutManager(context, 7, orientation, false) {

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Reads items by adapter position, so items must be kept in step with the
                // adapter's data; a position past its end throws.
                val item = items[position]
                return when (item) {
                    is CalendarDate -> 1
                    is CalendarEmptyDate -> 1
                    else -> 7
                }
            }
        }
    }

    var items: List<CalendarItem> = listOf()

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = CenteringSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
