/*
 * Builds timeline queries for paged loading on top of BaseTimelineStrategy. Each mergeState call
 * records the recent-first sort flag, then runs the base merge. The first load spans a window
 * around the start date, and later pages ask for 30 items counted from one end of a range.
 */
package com.obnelor.reflog.features.timeline.utils

import settings.PreferencesStore
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.repository.TimelineQuery
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import java.time.LocalDate

class PagedTimelineLoader: BaseTimelineStrategy() {

    private var loadingAllowed = true

    override fun mergeState(userPreferences: PreferencesStore, state: TimelineState): TimelineState {
        val (recentFirst, _) = getSortConfiguration(userPreferences)
        loadingAllowed = recentFirst
        return super.mergeState(userPreferences, state)
    }

    override fun createTimelineItems(action: TimelineAction.Initialize): TimelineQuery {
        // A start day D gives a window from D minus 14 days to D plus 14 days.
        val before = action.startDate.minusDays(14)
        val after = action.startDate.plusDays(14)

        return this.createRangeQuery(before, after)
    }

    fun createRangeRequest(startDate: LocalDate, endDate: LocalDate, backward: Boolean): TimelineQuery {
        // When backward, only endDate is read; otherwise only startDate is read. Both cases use a
        // count of 30 and freshly built query params.
        return if (backward) {
            TimelineQuery.QuerySpec.DayQuery(endDate, count = 30, params = this.createQueryParams())
        } else {
            TimelineQuery.QuerySpec.SingleDayQuery(startDate, 30, params = this.createQueryParams())
        }
    }
}
