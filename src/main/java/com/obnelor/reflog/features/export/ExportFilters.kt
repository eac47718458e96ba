package com.obnelor.reflog.features.export

import app.notes.query.NoteFilter
import notes.NoteType as ItemType
import notes.ItemStatus as TaskStatus
import com.obnelor.reflog.StringRes
import export.filter.DateRangePreset
import com.obnelor.reflog.features.export.filter.ExportFilters
import export.filter.NoteType
import export.filter.StatusFilter
import com.obnelor.reflog.utils.LocalizedDateFormats
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

fun DateRangePreset.toLabelRes(): Int {
    return when (this) {
        DateRangePreset.Today -> StringRes.date_range_today
        DateRangePreset.Yesterday -> StringRes.date_range_yesterday
        DateRangePreset.ThisWeek -> StringRes.date_range_this_week
        DateRangePreset.Last15Days -> StringRes.date_range_last_15_days
        DateRangePreset.ThisMonth -> StringRes.date_range_this_month
        DateRangePreset.LastMonth -> StringRes.date_range_last_month
        DateRangePreset.LastThreeMonths -> StringRes.date_range_last_three_months
        DateRangePreset.ThisYear -> StringRes.date_range_this_year
        DateRangePreset.AllPast -> StringRes.date_range_all_past
        DateRangePreset.AllFuture -> StringRes.date_range_all_future
        DateRangePreset.AllItems -> StringRes.date_range_all_items
        DateRangePreset.WithoutDate -> StringRes.date_range_without_date
        is DateRangePreset.Custom -> StringRes.date_range_custom
    }
}

fun DateRangePreset.formatDateRange(
    now: ZonedDateTime,
    weekStart: DayOfWeek,
    formatter: LocalizedDateFormats,
    untilPrefix: String,
    fromPrefix: String
): String? {
    // Either bound may be null; a missing side takes a prefix instead of a date.
    val (fromMillis, toMillis) = toEpochRange(now, weekStart)
    return when {
        fromMillis == null && toMillis == null -> null

        // Only an upper bound, e.g. "<untilPrefix> <date>"; the !! holds since the branch above
        // rules out both being null.
        fromMillis == null -> "$untilPrefix ${formatDate(now, formatter, toMillis!!)}"
        toMillis == null -> "$fromPrefix ${formatDate(now, formatter, fromMillis)}"

        else -> "${formatDate(now, formatter, fromMillis)} - ${formatDate(now, formatter, toMillis)}"
    }
}

// Dates within the current year are shown without the year.
private fun formatDate(now: ZonedDateTime, formatter: LocalizedDateFormats, epoch: Long): String {
    // Converted in now's zone, so the day and year match the caller's clock.
    val ins = ZonedDateTime.ofInstant(Instant.ofEpochMilli(epoch), now.zone)

    val insYear = ins.year
    val nowYear = now.year
    return if (insYear != nowYear) {
        formatter.formatShortDate(ins)
    } else {
        formatter.formatMonthDay(ins)
    }
}

fun ExportFilters.toQuery(
    now: ZonedDateTime,
    weekStart: DayOfWeek
): NoteFilter.ExportFilter {
    // Bounds depend on now and weekStart, so the same filters give different ranges on different
    // days.
    val (rangeStart, rangeEnd) = presetValue.toEpochRange(now, weekStart)
    // An empty selection is sent as null rather than an empty list.
    val selectedListIds = projectScopeValue.selectedListIdsValue.toList().let { ids ->
        ids.takeIf { it.isNotEmpty() }
    }
    val includeNoProject = projectScopeValue.includeNoProject
    // WithoutDate is passed as its own flag, alongside whatever range the preset yields.
    val onlyWithoutDate = presetValue is DateRangePreset.WithoutDate
    val tagIds = selectedTagMap.keys.toList()
    val status = when (statusValue) {
        StatusFilter.OPEN -> TaskStatus.PENDING
        StatusFilter.COMPLETED -> TaskStatus.DONE
        StatusFilter.ALL -> null
    }
    // NOTE maps to ItemType.LOG; ALL sends null here, as it does for status.
    val itemType = when (noteTypeValue) {
        NoteType.TASK -> ItemType.TASK
        NoteType.NOTE -> ItemType.LOG
        NoteType.ALL -> null
    }
    // Priorities are sent as levels; none selected gives null, not an empty list.
    val priorities = prioritySet.takeIf { it.isNotEmpty() }?.map { it.level() }

    return NoteFilter.ExportFilter(
        from = rangeStart,
        to = rangeEnd,
        onlyWithoutDate = onlyWithoutDate,
        boardListIds = selectedListIds,
        includeNoProject = includeNoProject,
        tagIds = tagIds,
        status = status,
        itemType = itemType,
        priorities = priorities
    )
}
