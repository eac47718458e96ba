package com.obnelor.reflog.features.timeline.repository

import xk.f_2

/**
 * Sealed, so the when in toDbQuery stays exhaustive; a new ParamsRequest subclass needs a new
 * branch there.
 */
sealed class TimelineRequest {
    sealed class ParamsRequest(val params: TimelineLoadingParams): TimelineRequest() {
        class DateRangeRequest(val startDate: f_2, val endDate: f_2, val allDay: Boolean, params: TimelineLoadingParams): ParamsRequest(params)
        class DayRequest(val date: f_2, val dayIndex: Int, params: TimelineLoadingParams): ParamsRequest(params)
        class AgendaRequest(val date: f_2, val dayCount: Int, params: TimelineLoadingParams): ParamsRequest(params)
    }
}
