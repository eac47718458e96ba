/*
 * Pages one fragment per day over a sliding window of dates around a chosen day. rebuildWindow
 * centres an eleven-day window on a date and fills dates, which drives the page count, the
 * fragment built for each position and the ids. scrollToDate either keeps the window and calls p
 * with the new index, or rebuilds and calls o. setSelectedDate must run before scrollToDate,
 * because the window bounds are lateinit and scrollToDate reads startDate first. showAll picks the
 * fragment type and sets the lowest bit of each id.
 */
package com.obnelor.reflog.features.timeline.adapter

import androidx.fragment.app.Fragment
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.PageFragment
import com.obnelor.reflog.features.timeline.AllTimelineFragment
import com.obnelor.reflog.features.timeline.TimelineListFragment
import com.obnelor.reflog.utils.d
import dates.daysBetween
import h4.a_2
import java.lang.ref.WeakReference
import java.time.LocalDate

class TimelineFragmentAdapter(fragment: BaseRouteFragment, private var showAll: Boolean): a_2(fragment) {

    private lateinit var startDate: LocalDate
    private lateinit var endDate: LocalDate
    /**
     * Set only by setSelectedDate and read only by isDateSet.
     */
    private var includeFlag = false

    /**
     * Set only by scrollToDate, so getDateAtOffset returns null until scrollToDate has run.
     */
    private var selectedDate: LocalDate? = null

    /**
     * Weak references keyed by position let created fragments be collected; a collected entry
     * yields null from get and is dropped by getActiveFragments.
     */
    private val fragmentCache: HashMap<Int, WeakReference<Fragment>> = hashMapOf()

    private val pageSize = 10
    /**
     * Empty until the first rebuild, so j reports zero pages before then.
     */
    private var dates: List<LocalDate> = listOf()

    private var selectedIndex = -1

    override fun K(itemId: Long): Boolean {
        // Shifting drops the flag bit: id 201 gives epoch day 100, which is then looked up in the
        // current window.
        val date = LocalDate.ofEpochDay(itemId shr 1)
        return (itemId and 1L) == (if (showAll) 1L else 0L) && dates.contains(date)
    }

    override fun L(position: Int): Fragment {
        val date = dates[position]
        d {
            "create fragment: $position $date"
        }

        // The flag is read when the fragment is created, so a change to showAll affects only
        // fragments created afterwards.
        val fragment: PageFragment = if (showAll) {
            AllTimelineFragment.newInstance(date)
        } else {
            TimelineListFragment.newInstance(date)
        }

        fragmentCache[position] = WeakReference(fragment)

        return fragment
    }

    fun getActiveFragments(): List<Fragment> {
        return fragmentCache.values.mapNotNull { it.get() }
    }

    override fun j(): Int {
        return dates.size
    }

    fun getFragmentAt(position: Int): Fragment? {
        return fragmentCache[position]?.get()
    }

    // epoch day in the upper bits, the showAll flag in the lowest bit
    override fun k(position: Int): Long {
        val p = dates[position]
        // For epoch day 100 this gives 201 with showAll set and 200 without.
        val result = p.toEpochDay() shl 1 or (if (showAll) 1 else 0).toLong()
        return result
    }

    fun setSelectedDate(date: LocalDate) {
        rebuildWindow(date)
        includeFlag = true
    }

    fun isDateSet(): Boolean {
        return includeFlag
    }

    fun getDateAtOffset(offset: Int): LocalDate? {
        return selectedDate?.plusDays(offset.toLong())
    }

    private fun rebuildWindow(date: LocalDate) {
        // With pageSize 10 the window runs from date minus 5 to date plus 5, eleven days, and the
        // date lands at index 5.
        startDate = date.minusDays((pageSize / 2).toLong())
        endDate = date.plusDays((pageSize / 2).toLong())

        if (startDate > endDate) {
            endDate = startDate
        }

        d {
            "rebuild: start: $startDate -- end: $endDate"
        }

        populateDates()
        // Set from the rebuilt list, so after a rebuild it is the centre index, 5.
        selectedIndex = dates.indexOf(date)
    }

    private fun populateDates() {
        val list: MutableList<LocalDate> = mutableListOf()
        var from = startDate

        while (from <= endDate) {
            list.add(from)
            from = from.plusDays(1)
        }

        d {
            "populated: $list"
        }

        dates = list
    }

    fun scrollToDate(date: LocalDate): Pair<Int, Boolean> {
        selectedDate = date

        // Both bounds are exclusive, so a date on either edge, or outside the window, falls
        // through to a rebuild.
        if (date > startDate && date < endDate) {
            val newIndex = daysBetween(date, startDate).toInt()
            d {
                "newIndex: $newIndex, selected: $selectedIndex"
            }

            // already equal to the current index
            if (newIndex == selectedIndex) {
                p(newIndex)
                return selectedIndex to true
            }

            val halfWindow = pageSize / 2

            // If new index is in the range of [halfWindow - thresh, halfWindow + thresh]
            // we will slide the window a bit to ensure that the whole window not gets
            // recreated
            val thresh = 5
            // With halfWindow 5 and thresh 5, any index from 0 to 10 is accepted without
            // rebuilding.
            if (newIndex >= halfWindow - thresh && newIndex <= halfWindow + thresh) {
                p(newIndex)
                selectedIndex = newIndex
                return selectedIndex to true
            }
        }

        rebuildWindow(date)
        o()

        // false tells the caller the window was rebuilt. The returned index is then the date's
        // place in the new list.
        return selectedIndex to false
    }

    fun setShowAll(value: Boolean) {
        // Setting the same value does nothing, so o is called only on a real change.
        if (showAll != value) {
            showAll = value
            o()
        }
    }

}
