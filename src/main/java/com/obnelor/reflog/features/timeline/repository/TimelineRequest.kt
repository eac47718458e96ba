/*
 * Timeline queries: a date range with an allDay flag, one day with an index, or an agenda of
 * dayCount days from a date.
 */
package com.obnelor.reflog.features.timeline.repository

import java.time.LocalDate

sealed class TimelineRequest {
    /**
     * Every subclass passes its params here, and the mapper reads them for the exclude flags.
     */
    sealed class ParamsRequest(val params: TimelineLoadingParams): TimelineRequest() {
        class DateRangeRequest(val startDate: LocalDate, val endDate: LocalDate, val allDay: Boolean, params: TimelineLoadingParams): ParamsRequest(params)
        class DayRequest(val date: LocalDate, val dayIndex: Int, params: TimelineLoadingParams): ParamsRequest(params)
        class AgendaRequest(val date: LocalDate, val dayCount: Int, params: TimelineLoadingParams): ParamsRequest(params)
    }
}
