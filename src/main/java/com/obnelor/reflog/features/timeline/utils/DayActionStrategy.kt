/*
 * Builds a range query that covers only the action's start day, which the mapper then widens by
 * half a day on each side.
 */
package com.obnelor.reflog.features.timeline.utils

import com.obnelor.reflog.features.timeline.repository.TimelineQuery
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction

class DayActionStrategy : BaseTimelineStrategy() {
    override fun createTimelineItems(action: TimelineAction.Initialize): TimelineQuery {
        return createRangeQuery(startDate = action.startDate, endDate = action.startDate)
    }
}
