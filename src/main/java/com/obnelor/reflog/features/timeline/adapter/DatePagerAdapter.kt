/*
 * Pages ViewPager2 through a window of dates built around one date, making a TimelineDayFragment
 * or TimelineFragment per page depending on showAsList. setCenterDate and selectDate build
 * startDate, endDate and dates through rebuildAround and populateDates. selectDate keeps the
 * current window when DateDiffs gives an index in range, and otherwise rebuilds and notifies. Item
 * ids pack the epoch day with a mode bit that containsItem checks.
 */
package com.obnelor.reflog.features.timeline.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obnelor.reflog.base.BaseCoroutineFragment
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.timeline.TimelineDayFragment
import com.obnelor.reflog.features.timeline.TimelineFragment
import com.obnelor.reflog.utils.d
import datetime.DateDiffs
import java.lang.ref.WeakReference
import xk.f_2

class DatePagerAdapter(
    fragment: BaseRouteFragment,
    private var showAsList: Boolean
) : FragmentStateAdapter(fragment) {

    /**
     * Set only by setCenterDate; the rebuild inside selectDate leaves it unchanged.
     */
    private var initialized = false

    /**
     * selectDate reads startDate and endDate before it can rebuild, so setCenterDate must run
     * first or the read throws UninitializedPropertyAccessException.
     */
    private lateinit var startDate: f_2
    private lateinit var endDate: f_2

    /**
     * Stays null until selectDate runs, so dateAtOffset returns null before then.
     */
    private var selectedDate: f_2? = null

    /**
     * Entries are never removed, so a position keeps whatever fragment was last created there,
     * even after the window is rebuilt.
     */
    private val fragmentRefs = hashMapOf<Int, WeakReference<Fragment>>()

    private val pageSize = 10

    private var dates: List<f_2> = listOf()

    private var selectedIndex: Int = -1

    private fun rebuildAround(date: f_2) {
        startDate = date.M(pageSize / 2L)
        endDate = date.Y(pageSize / 2L)

        if (startDate.o(endDate) > 0) {
            endDate = startDate
        }

        d { "rebuild: start: $startDate -- end: $endDate" }
        populateDates()
        // Becomes -1 when indexOf finds no equal element in dates.
        selectedIndex = dates.indexOf(date)
    }

    private fun populateDates() {
        val items = arrayListOf<f_2>()
        var date = startDate
        while (date.o(endDate) <= 0) {
            items.add(date)
            date = date.Y(1)
        }

        d { "populated: $items" }
        dates = items
    }

    override fun containsItem(itemId: Long): Boolean {
        // Example: epoch day 19000 in list mode gives id 38001; once showAsList is false, the low
        // bit no longer matches and the id is rejected before the date lookup.
        return (itemId and 1L) == (if (showAsList) 1L else 0L) && dates.contains(f_2.V(itemId shr 1))
    }

    override fun createFragment(position: Int): Fragment {
        val date = dates[position]

        d { "create fragment: $position $date" }
        val frag: BaseCoroutineFragment = if (showAsList) {
            TimelineDayFragment.newInstance(date)
        } else {
            TimelineFragment.newInstance(date)
        }

        fragmentRefs[position] = WeakReference(frag)
        return frag
    }

    fun getAttachedFragments(): List<Fragment> {
        val items = arrayListOf<Fragment>()

        fragmentRefs.values.forEach {
            val frag = it.get()
            if (frag != null) {
                items.add(frag)
            }
        }

        return items
    }

    override fun getItemCount(): Int = dates.size

    fun getFragmentAt(position: Int): Fragment? {
        return fragmentRefs[position]?.get()
    }

    override fun getItemId(position: Int): Long {
        val date = dates[position].toEpochDay()

        // the lowest bit encodes the display mode so switching modes yields new ids
        return (date shl 1) or (if (showAsList) 1L else 0L)
    }

    fun setCenterDate(date: f_2) {
        rebuildAround(date)
        initialized = true
    }

    fun isInitialized(): Boolean = initialized

    fun dateAtOffset(offset: Int): f_2? {
        return selectedDate?.Y(offset.toLong())
    }

    fun selectDate(date: f_2): Pair<Int, Boolean> {
        selectedDate = date

        if (date.o(startDate) > 0 && date.o(endDate) < 0) {
            val newIndex = DateDiffs.daysBetween(date, startDate).toInt()
            d { "newIndex: $newIndex, selected: $selectedIndex" }

            if (newIndex == selectedIndex) {
                p(newIndex)
                return selectedIndex to true
            }

            val htr = pageSize / 2
            // With pageSize 10, htr is 5 and the range is 0..10, so any index DateDiffs yields
            // inside the window keeps the current pages.
            if (newIndex in (htr - 5)..(htr + 5)) {
                p(newIndex)
                selectedIndex = newIndex
                return newIndex to true
            }
        }

        rebuildAround(date)
        notifyDataSetChanged()
        // False tells the caller the window was rebuilt and every page notified.
        return selectedIndex to false
    }

    fun setShowAsList(value: Boolean) {
        if (showAsList != value) {
            showAsList = value
            // Every id now carries the other mode bit, so containsItem rejects the old ids and
            // FragmentStateAdapter replaces those fragments through createFragment.
            notifyDataSetChanged()
        }
    }
}
