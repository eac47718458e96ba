/*
 * Lays out calendar entries in a seven-column grid, giving each position a span based on the type
 * of the matching entry in items, and sends smooth scrolling through CalendarSmoothScroller.
 */
package com.obnelor.reflog.features.calendar.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.features.calendar.CalendarDay
import com.obnelor.reflog.features.calendar.DayItem
import com.obnelor.reflog.features.calendar.FullSpanItem
import com.obnelor.reflog.features.calendar.SingleSpanItem

class CalendarLayoutManager(context: Context, orientation: Int): GridLayoutManager(context, 7, orientation, false) {

    init {
        // The lookup reads items by adapter position at layout time, so items must list the
        // adapter's entries in the same order. A shorter list throws IndexOutOfBoundsException.
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A FullSpanItem, or any type not listed, fills all 7 columns and so takes a whole
                // row. Single-span and day entries take one cell each.
                return when (items[position]) {
                    is SingleSpanItem -> 1
                    is FullSpanItem -> 7
                    is DayItem -> 1
                    else -> 7
                }
            }

        }
    }

    /**
     * This is declared after init, but the lookup only reads it during layout, so the empty
     * default is never read while constructing.
     */
    var items: List<CalendarDay> = emptyList()

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val smoothScroller = CalendarSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
