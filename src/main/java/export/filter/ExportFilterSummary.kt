/*
 * Derives short keys and display labels from export filters, and can narrow a filter set to a
 * short-span preset, one project and one priority. The label helpers take strings from the caller
 * and a plusMore formatter, which receives the first item's text and the count of other selected
 * items.
 */
package export.filter

import app.sorting.Project
import priority.Priority

fun DateRangePreset.presetKey(): String = when (this) {
    DateRangePreset.Today -> "today"
    DateRangePreset.Yesterday -> "yesterday"
    DateRangePreset.ThisWeek -> "this_week"
    DateRangePreset.Last15Days -> "last_15_days"
    DateRangePreset.ThisMonth -> "this_month"
    DateRangePreset.LastMonth -> "last_month"
    DateRangePreset.LastThreeMonths -> "last_3_months"
    DateRangePreset.ThisYear -> "this_year"
    DateRangePreset.AllPast -> "all_past"
    DateRangePreset.AllFuture -> "all_future"
    DateRangePreset.AllItems -> "all_items"
    DateRangePreset.WithoutDate -> "without_date"
    is DateRangePreset.Custom -> "custom"
}

/**
 * A single list id together with includeNoProject falls through to multiple.
 */
fun ProjectScope.describeProjectScope(): String = when {
    includeNoProject && selectedListIds.isEmpty() -> "no_project"
    selectedListIds.isEmpty() -> "all"
    selectedListIds.size == 1 && !includeNoProject -> "single"
    else -> "multiple"
}

/**
 * Unless kept, range-based presets become Last15Days, a multi-project selection keeps only the
 * first id in set iteration order, and several priorities collapse to the highest level; single or
 * empty selections pass through unchanged.
 */
fun ExportFilters.simplifyFilters(keepUnchanged: Boolean): ExportFilters {
    if (keepUnchanged) return this
    val normalizedPreset = if (dateRangePreset.isRangeBased()) {
        DateRangePreset.Last15Days
    } else {
        dateRangePreset
    }
    val normalizedScope = if (projectScope.selectedListIds.size > 1) {
        val firstListId = projectScope.selectedListIds.firstOrNull()
        // The set held more than one id, so firstListId is non-null and includeNoProject always
        // ends up false here.
        ProjectScope(
            selectedListIds = firstListId?.let { setOf(it) } ?: emptySet(),
            includeNoProject = firstListId == null && projectScope.includeNoProject
        )
    } else {
        projectScope
    }
    val normalizedPriorities = if (priorities.size > 1) {
        val highest = priorities.maxByOrNull { it.level }
        highest?.let { setOf(it) } ?: emptySet()
    } else {
        priorities
    }
    return copy(
        dateRangePreset = normalizedPreset,
        projectScope = normalizedScope,
        priorities = normalizedPriorities
    )
}

fun Set<Priority>.priorityLabel(
    labels: Map<Priority, String>,
    allPrioritiesLabel: String,
    plusMore: (String, Int) -> String
): String {
    if (isEmpty()) return allPrioritiesLabel
    val order = Priority.entries.sortedByDescending { it.level }
    val sorted = order.filter { it in this }
    // The highest level comes first, and a priority with no entry in labels yields an empty
    // string; for example, three selected priorities give plusMore(label, 2).
    val primary = labels[sorted.first()] ?: ""
    if (sorted.size <= 1) return primary
    return plusMore(primary, sorted.size - 1)
}

fun ProjectScope.projectScopeLabel(
    projects: List<Project>,
    noProjectLabel: String,
    allProjectsLabel: String,
    plusMore: (String, Int) -> String
): String {
    val projectMap = projects.associateBy { it.id }
    val selectedNames = selectedListIds.mapNotNull { id -> projectMap[id]?.name }
    // Ids with no matching project are dropped and the no-project choice counts as one more, so
    // two resolved names plus includeNoProject give plusMore(firstName, 2).
    val selectedCount = selectedNames.size + if (includeNoProject) 1 else 0
    if (selectedCount == 0) return allProjectsLabel
    val primary = selectedNames.firstOrNull() ?: noProjectLabel
    if (selectedCount <= 1) return primary
    return plusMore(primary, selectedCount - 1)
}
