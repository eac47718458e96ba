/*
 * Turns a review moment's filter settings into what export needs: a label resource for the date
 * filter, readable text for its date range, and an ExportQuery.ExportFilter for the query. The
 * range text and the query parameters both come from DateFilter.toRange. Given the same now and
 * weekStart, the range a user sees therefore matches the rows exported.
 */
package com.obnelor.reflog.features.export

import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.utils.DateFormatter
import filters.DateFilter
import filters.Progress
import filters.ReviewMoment
import filters.StatusFilter
import notes.ItemStatus
import items.NoteType
import query.ExportQuery
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZonedDateTime

/**
 * Each DateFilter case maps to one string resource. Range is matched by type because it carries
 * data.
 */
internal fun DateFilter.getDateRangeLabelRes(): Int = when (this) {
    DateFilter.Today -> AppStrings.dateFilterToday
    DateFilter.Tomorrow -> AppStrings.dateFilterTomorrow
    DateFilter.ThisWeek -> AppStrings.dateFilterThisWeek
    DateFilter.NextWeek -> AppStrings.dateFilterNextWeek
    DateFilter.Overdue -> AppStrings.dateFilterOverdue
    DateFilter.Upcoming -> AppStrings.dateFilterUpcoming
    DateFilter.Past -> AppStrings.dateFilterPast
    DateFilter.Unset -> AppStrings.dateFilterUnset
    DateFilter.ThisMonth -> AppStrings.dateFilterThisMonth
    DateFilter.NextMonth -> AppStrings.dateFilterNextMonth
    DateFilter.Custom -> AppStrings.dateFilterCustom
    DateFilter.NoDate -> AppStrings.dateFilterNoDate
    is DateFilter.Range -> AppStrings.dateFilterRange
}

internal fun DateFilter.formatDateRange(
    now: ZonedDateTime,
    weekStart: DayOfWeek,
    formatter: DateFormatter,
    untilPrefix: String,
    fromPrefix: String
): String? {
    // toRange yields nullable epoch-second bounds, and a null bound leaves that side open.
    val (start, end) = toRange(now, weekStart)
    return when {
        start == null && end == null -> null
        // end!! cannot fail here, since the both-null case already returned null above.
        start == null -> "$untilPrefix ${formatDate(now, formatter, end!!)}"
        end == null -> "$fromPrefix ${formatDate(now, formatter, start)}"
        else -> "${formatDate(now, formatter, start)} - ${formatDate(now, formatter, end)}"
    }
}

/** Picks the format by whether the date falls in the same year as [now]. */
private fun formatDate(
    now: ZonedDateTime,
    formatter: DateFormatter,
    epochSecond: Long
): String {
    // The date is converted in now's zone, so the year check and the displayed day follow the
    // caller's zone.
    val date = ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSecond), now.zone)
    return if (date.year != now.year) {
        formatter.formatShortDate(date)
    } else {
        formatter.formatMonthDay(date)
    }
}

internal fun ReviewMoment.buildExportParams(
    now: ZonedDateTime,
    weekStart: DayOfWeek
): ExportQuery.ExportFilter {
    val range = dateFilter.toRange(now, weekStart)
    // Empty board ids and empty priorities become null, while tags are passed as a list even when
    // empty.
    return ExportQuery.ExportFilter(
        startDate = range.first,
        endDate = range.second,
        dateIsNull = dateFilter is DateFilter.NoDate,
        boards = boards.ids.toList().ifEmpty { null },
        noBoard = boards.withoutBoard,
        tags = tags.keys.toList(),
        status = when (status) {
            // ALL maps to null, meaning no status constraint.
            StatusFilter.OPEN -> ItemStatus.PENDING
            StatusFilter.COMPLETED -> ItemStatus.DONE
            StatusFilter.ALL -> null
        },
        kind = when (kind) {
            Progress.TASK -> NoteType.TASK
            // NOTE maps to NoteType.LOG, and ALL gives null.
            Progress.NOTE -> NoteType.LOG
            Progress.ALL -> null
        },
        priorities = priorities.takeIf { it.isNotEmpty() }?.map { it.value }
    )
}
