/*
 * Loads the timeline for only the chosen day, through a range request whose start and end are both
 * the initialization date.
 */
package com.obnelor.reflog.features.timeline.utils

import com.obnelor.reflog.features.timeline.repository.TimelineRequest
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction

class SingleDayStrategy: TimelineStrategy() {
    override fun createLoader(action: TimelineAction.Initialize): TimelineRequest {
        val req = createRangeRequest(action.startDate, action.startDate)
        return req
    }
}
