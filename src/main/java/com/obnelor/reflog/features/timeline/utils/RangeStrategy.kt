/*
 * Builds timeline requests around a start date: the first load spans two weeks on each side, and
 * later pages extend by thirty days in the scroll direction. Filters come from the inherited
 * flags, which resolveCardState refreshes from preferences.
 */
package com.obnelor.reflog.features.timeline.utils

import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.repository.TimelineRequest
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import session.UserPreferences
import xk.LocalDate

class RangeStrategy: TimelineStrategy() {

    private var firstLoad = true

    override fun createLoader(action: TimelineAction.Initialize): TimelineRequest {
        // For a start date on the 15th, this gives the 1st through the 29th.
        val start = action.startDate.minusDays(14)
        val end = action.startDate.plusDays(14)

        return createRangeRequest(start, end)
    }

    fun createPagedRequest(startDate: LocalDate, endDate: LocalDate, scrollingDown: Boolean): TimelineRequest {
        // Scrolling down pages forward from the current end date, while scrolling up asks for an
        // agenda anchored at the current start date.
        if (scrollingDown) {
            return TimelineRequest.ParamsRequest.DayRequest(
                    date = endDate,
                    count = 30,
                    params = createRepositoryFilter()
            )
        }

        return TimelineRequest.ParamsRequest.AgendaRequest(
                date = startDate,
                dayCount = 30,
                params = createRepositoryFilter()
        )
    }

    override fun resolveCardState(userPreferences: UserPreferences, state: TimelineState): TimelineState {
        val config = getConfiguration(userPreferences)
        firstLoad = config.showEmptyDates
        return super.resolveCardState(userPreferences, state)
    }

}
