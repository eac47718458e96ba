/*
 * Maps date range presets to label string resources and turns the user's export filter settings
 * into a note query. The date range becomes epoch start and end bounds computed from the caller's
 * current time and week start. Empty list-id and priority selections are passed on as null, while
 * an empty tag selection stays an empty list.
 */
package com.obnelor.reflog.features.export

import app.notes.mapping.NoteFilter
import notes.NoteType as ItemType
import notes.ItemStatus as TaskStatus
import com.obnelor.reflog.StringRes
import export.filter.DateRangePreset
import export.filter.ExportFilters
import export.filter.NoteType
import export.filter.StatusFilter
import java.time.DayOfWeek
import java.time.ZonedDateTime

/**
 * The when has no else branch, so a new preset will not compile until it gets a label here.
 */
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

/**
 * now and weekStart are only forwarded to toEpochRange, so relative presets such as ThisWeek
 * resolve against the caller's clock and week start.
 */
fun ExportFilters.toQuery(
    now: ZonedDateTime,
    weekStart: DayOfWeek
): NoteFilter.Export {
    val (rangeStart, rangeEnd) = dateRangePreset.toEpochRange(now, weekStart)
    // An empty selection becomes null rather than an empty list.
    val selectedListIds = projectScope.selectedListIds.toList().let { ids ->
        ids.takeIf { it.isNotEmpty() }
    }
    val includeNoProject = projectScope.includeNoProject
    // WithoutDate sets a separate flag; the timestamps still come from toEpochRange.
    val onlyWithoutDate = dateRangePreset is DateRangePreset.WithoutDate
    // Only the map keys are used as tag ids; the MiniTag values are dropped.
    val tagIds = selectedTags.keys.toList()
    val status = when (this.status) {
        StatusFilter.OPEN -> TaskStatus.PENDING
        StatusFilter.COMPLETED -> TaskStatus.DONE
        // ALL applies no status restriction, which is expressed as null.
        StatusFilter.ALL -> null
    }
    val itemType = when (this.noteType) {
        NoteType.TASK -> ItemType.TASK
        // The filter's NOTE type corresponds to LOG items.
        NoteType.NOTE -> ItemType.LOG
        NoteType.ALL -> null
    }
    // For example, an empty set gives null, and a non-empty set gives the list of its levels.
    val priorities = this.priorities.takeIf { it.isNotEmpty() }?.map { it.level }

    return NoteFilter.Export(
        startTimestamp = rangeStart,
        endTimestamp = rangeEnd,
        onlyWithoutDate = onlyWithoutDate,
        boardListIds = selectedListIds,
        includeNoProject = includeNoProject,
        tagIds = tagIds,
        status = status,
        noteType = itemType,
        priorities = priorities
    )
}
