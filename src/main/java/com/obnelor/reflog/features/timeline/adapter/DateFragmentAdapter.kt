/*
 * Feeds a ViewPager2 with one fragment per day from a sliding window of dates around a chosen day,
 * building calendar-style or list-style day screens depending on calendarMode. selectDate must run
 * first so the lateinit window bounds and the dates list exist; until then the item count is zero
 * and isReady is false. scrollToDate either keeps the current window or rebuilds it around the new
 * date and refreshes the whole pager. Created fragments are tracked by position through weak
 * references so callers can reach live pages.
 */
package com.obnelor.reflog.features.timeline.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.timeline.TimelineFragment
import com.obnelor.reflog.features.timeline.TimelineScreenFragment2
import com.obnelor.reflog.utils.d
import time.util.DateUtils
import java.lang.ref.WeakReference
import java.time.LocalDate

class DateFragmentAdapter(
        fragment: BaseRouteFragment,
        private var calendarMode: Boolean
): FragmentStateAdapter(fragment) {

    /**
     * With 10, a rebuild spans five days before and five days after the chosen day, which is
     * eleven dates in all.
     */
    private val windowSize = 10
    private var selectedIndex = -1
    private var selectedDate: LocalDate? = null
    private var ready = false

    private val fragmentRefs: HashMap<Int, WeakReference<Fragment>> = HashMap()

    private lateinit var startDate: LocalDate
    private lateinit var endDate: LocalDate
    private var dates: List<LocalDate> = emptyList()

    /**
     * Reverses getItemId by dropping the low mode bit; an id matches only when its mode bit is the
     * current mode and its date is in the window.
     */
    override fun containsItem(itemId: Long): Boolean {
        return (itemId and 1L) == (if (calendarMode) 1L else 0L) &&
                dates.contains(LocalDate.ofEpochDay(itemId shr 1))
    }

    override fun createFragment(position: Int): Fragment {
        val createdDate = dates[position]
        d { "create fragment: $position $createdDate" }
        val fragment = if (calendarMode) {
            TimelineScreenFragment2.newInstance(createdDate)
        } else{
            TimelineFragment.newInstance(createdDate)
        }
        // A weak reference keeps this map from holding fragments alive after the pager drops them.
        fragmentRefs[position] = WeakReference(fragment)
        return fragment
    }

    fun getActiveFragments(): List<Fragment> {
        val fnx = mutableListOf<Fragment>()
        fragmentRefs.values.forEach {
            val frag = it.get()
            if (frag != null) {
                fnx.add(frag)
            }
        }

        return fnx
    }


    override fun getItemCount(): Int {
        return dates.size
    }

    fun getFragmentAt(position: Int): Fragment? {
        return fragmentRefs[position]?.get()
    }

    override fun getItemId(position: Int): Long {
        val date = dates[position]
        // The low bit carries the mode, so epoch day 19000 gives id 38000 in list mode and 38001
        // in calendar mode, and switching mode changes every id.
        return (date.toEpochDay() shl 1) or if (calendarMode) 1 else 0
    }

    fun selectDate(date: LocalDate) {
        rebuildWindow(date)
        ready = true
    }

    fun isReady(): Boolean {
        return ready
    }

    private fun rebuildWindow(firstDate: LocalDate) {
        startDate = firstDate.minusDays((windowSize/2).toLong())
        endDate = firstDate.plusDays((windowSize/2).toLong())

        if (startDate > endDate) {
            endDate = startDate
        }

        d { "rebuild: start: $startDate -- end: $endDate" }
        populateDates()
        // The chosen day sits in the middle of the window, so with a window size of 10 the index
        // becomes 5.
        selectedIndex = dates.indexOf(firstDate)
    }

    private fun populateDates() {
        var index = startDate
        val list = ArrayList<LocalDate>()
        while (index <= endDate) {
            list.add(index)
            index = index.plusDays(1)
        }
        d { "populated: $list" }
        dates = list
    }

    fun getDateAtOffset(offset: Int): LocalDate? {
        // Returns null until scrollToDate has run once, because selectDate does not set
        // selectedDate.
        return selectedDate?.plusDays(offset.toLong())
    }

    fun scrollToDate(date: LocalDate): Pair<Int, Boolean> {
        selectedDate = date
        // Both bounds are excluded, so a date on the window's first or last day falls through to a
        // rebuild.
        if (date > startDate && date < endDate) {
            val newIndex = DateUtils.daysBetween(date, startDate).toInt()
            d { "newIndex: $newIndex, selected: $selectedIndex"}
            if (newIndex == selectedIndex) {
                notifyItemChanged(newIndex)
                return Pair(selectedIndex, true)
            }

            if (newIndex >= windowSize/2 - 5 && newIndex <= windowSize/2 + 5) {
                notifyItemChanged(newIndex)
                selectedIndex = newIndex
                return Pair(newIndex, true)
            }
        }

        rebuildWindow(date)
        notifyDataSetChanged()

        // After a rebuild the index points at the middle of the new window, and false tells the
        // caller that the data set was replaced.
        return Pair(selectedIndex, false)
    }

    fun setCalendarMode(enable: Boolean) {
        if(calendarMode != enable) {
            calendarMode = enable
            // Every item id carries the mode bit, so a full refresh is needed for the pager to
            // drop the old ids and create fragments for the new mode.
            notifyDataSetChanged()
        }
    }
}
