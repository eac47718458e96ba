/*
 * Drives a ViewPager2 of date pages from timeline state and turns settled swipes back into
 * date-selection actions. setup must run first, because it installs the adapter and page callback
 * and resets the tracked date and position; clear drops the pager and adapter. render moves the
 * pager to the state's date through the adapter's scrollToDate. The callback reports settled pages
 * to handlePageSelected, which turns the change in position into a date and dispatches it with the
 * TIMELINE_SWIPE source.
 */
package com.obnelor.reflog.features.timeline.components

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import calendar.DateSelection
import calendar.DateSource
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.timeline.TimelineActionsListener
import com.obnelor.reflog.features.timeline.TimelineRefresher
import com.obnelor.reflog.features.timeline.adapter.DateFragmentAdapter
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineScreenState
import com.obnelor.reflog.utils.d
import java.time.LocalDate
import ui.ViewExtensions

class TimelinePagerController(private val dispatch: (TimelineAction) -> Unit) {
    private var viewPager: ViewPager2? = null
    private var adapter: DateFragmentAdapter? = null
    private var selectedDate: LocalDate? = null
    private var currentPosition = -1
    private var initialScroll = true

    fun setup(fragment: BaseRouteFragment, viewPager: ViewPager2, calendarMode: Boolean) {
        initialScroll = true
        this.viewPager = viewPager
        val pagerAdapter = DateFragmentAdapter(fragment, calendarMode)
        adapter = pagerAdapter
        viewPager.setAdapter(pagerAdapter)
        viewPager.registerOnPageChangeCallback(TimelinePageChangeCallback(viewPager, this))
        viewPager.setPageTransformer { page, position ->
            transformPage(page, position)
        }
        currentPosition = -1
        selectedDate = null
    }

    fun clear() {
        initialScroll = true
        viewPager = null
        adapter = null
    }

    fun setSwipeEnabled(enabled: Boolean) {
        viewPager?.setUserInputEnabled(enabled)
    }

    fun getVisibleFragments(): List<TimelineRefresher> {
        val pagerAdapter = adapter ?: return emptyList()
        val fragments = mutableListOf<TimelineRefresher>()
        pagerAdapter.getActiveFragments().forEach { fragment ->
            if (fragment is TimelineRefresher) {
                fragments.add(fragment)
            }
        }
        return fragments
    }

    fun getCurrentTimelineFragment(): TimelineActionsListener? {
        val pagerAdapter = adapter ?: return null
        val pager = viewPager ?: return null
        return pagerAdapter.getFragmentAt(pager.getCurrentItem()) as? TimelineActionsListener
    }

    // Pages are left as they are; no transformation is applied.
    private fun transformPage(page: View, position: Float) {
    }

    fun render(state: TimelineScreenState) {
        val pagerAdapter = adapter ?: return
        val pager = viewPager ?: return

        // An adapter that is not ready yet is given the date directly, before the scrollToDate
        // path below runs.
        val forceUpdate = !pagerAdapter.isReady()

        if (forceUpdate) {
            pagerAdapter.selectDate(state.selectedDate)
        }

        pagerAdapter.setCalendarMode(state.timeBlockViewActive)

        selectDate(state.selectedDate)

        ViewExtensions.setVisible(pager, state.dayMode || state.timeBlockViewActive)
    }

    fun setVisible(visible: Boolean) {
        viewPager?.let { pager ->
            ViewExtensions.setVisible(pager, visible)
        }
    }

    fun setAdapterEnabled(enabled: Boolean) {
        adapter?.setCalendarMode(enabled)
    }

    private fun selectDate(date: LocalDate) {
        val pagerAdapter = adapter ?: return
        val pager = viewPager ?: return

        d { "processSelect: $date" }

        // Repeated renders with the same date stop here, so a date that was already handled never
        // moves the pager again.
        if (selectedDate == date) {
            d { "current date == date -> $date. No processing" }
            return
        }

        selectedDate = date

        // scrollToDate returns a target position, with -1 treated as no target, plus a flag that
        // allows smooth scrolling.
        val (selected, passThrough) = pagerAdapter.scrollToDate(date)
        d { "selected: $selected" }

        if (selected != -1) {
            currentPosition = selected
            if (selected != pager.getCurrentItem()) {
                d { "viewPager setCurrentItem: $selected - smoort scroll: $passThrough - $initialScroll" }
                // The first jump after setup is never animated.
                val smoothScroll = passThrough && !initialScroll
                pager.setCurrentItem(selected, smoothScroll)
                // The flag is cleared only when a jump actually happens. A render that lands on
                // the current page leaves the next jump unanimated.
                initialScroll = false
            }
        }
    }

    private fun handlePageSelected(position: Int) {
        val pagerAdapter = adapter ?: return
        d { "onPageSelected: $position - current: $currentPosition" }

        if (position != currentPosition) {
            // The offset is relative to the last known position. Moving from page 10 to page 11
            // asks for offset +1, and moving from page 10 to page 8 asks for -2.
            val selected = pagerAdapter.getDateAtOffset(position - currentPosition)
            currentPosition = position
            if (selected != null) {
                val selection = DateSelection(
                    selected,
                    DateSource.TIMELINE_SWIPE
                )
                dispatch(TimelineAction.SelectDate(selection))
            }
        }
    }

    private class TimelinePageChangeCallback(
        private val pagerRef: ViewPager2,
        private val controller: TimelinePagerController
    ) : ViewPager2.OnPageChangeCallback() {
        private var currentState = 0

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Only settling and idle states are checked, so a page is reported after a scroll
            // ends, not during a drag.
            if (state == ViewPager2.SCROLL_STATE_SETTLING || state == ViewPager2.SCROLL_STATE_IDLE) {
                val selected = pagerRef.getCurrentItem()
                // currentState holds the last reported page and starts at 0. Settling on page 0
                // first reports nothing, and each later page is reported once.
                if (selected != currentState) {
                    // Jumps made by selectDate also arrive here, but selectDate has already set
                    // currentPosition to that page, so handlePageSelected dispatches nothing for
                    // them.
                    controller.handlePageSelected(selected)
                    currentState = selected
                }
            }
        }
    }
}
