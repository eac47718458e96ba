/*
 * Describes timeline loads as a closed set of query shapes, each carrying the same loading params.
 * The mapper turns a range into a timestamp-range filter, a day query into a from filter and a
 * single-day query into an until filter.
 */
package com.obnelor.reflog.features.timeline.repository

import java.time.LocalDate

sealed class TimelineQuery {

    sealed class QuerySpec(val params: TimelineLoadingParams) : TimelineQuery() {
        class RangeQuery(
                val startDate: LocalDate,
                val endDate: LocalDate,
                val adjustHalfDay: Boolean,
                params: TimelineLoadingParams
        ) : QuerySpec(params)

        class DayQuery(val date: LocalDate, val count: Int, params: TimelineLoadingParams) : QuerySpec(params)

        class SingleDayQuery(val date: LocalDate, val count: Int, params: TimelineLoadingParams) : QuerySpec(params)
    }
}
