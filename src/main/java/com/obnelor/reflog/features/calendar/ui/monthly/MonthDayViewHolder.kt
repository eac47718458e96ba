/*
 * Gives the month adapter one bind contract for its date and placeholder holders.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import calendar.CalendarItem
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import java.time.LocalDate

abstract class MonthDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each call receives today and the selection from the adapter.
     */
    abstract fun bind(item: CalendarItem, indicator: CalendarIndicatorData?, today: LocalDate, currentSelection: LocalDate)
}
