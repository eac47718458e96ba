package app.export

import priority.Priority
import project.Project

/**
 * Returns a compact key describing the current project scope without exposing project IDs or names.
 */
fun ProjectScope.projectScopeKey(): String = when {
    // Checks run in order, so a single id with includeNoProject set falls through to "multiple".
    includeNoProject && selectedListIds.isEmpty() -> "no_project"
    selectedListIds.isEmpty() -> "all"
    selectedListIds.size == 1 && !includeNoProject -> "single"
    else -> "multiple"
}

/**
 * Maps a date range preset to a string key.
 */
fun DateRangePreset.dateRangePresetKey(): String = when (this) {
    is DateRangePreset.Today -> "today"
    is DateRangePreset.Yesterday -> "yesterday"
    is DateRangePreset.ThisWeek -> "this_week"
    is DateRangePreset.Last15Days -> "last_15_days"
    is DateRangePreset.ThisMonth -> "this_month"
    is DateRangePreset.LastMonth -> "last_month"
    is DateRangePreset.Last3Months -> "last_3_months"
    is DateRangePreset.ThisYear -> "this_year"
    is DateRangePreset.AllPast -> "all_past"
    is DateRangePreset.AllFuture -> "all_future"
    is DateRangePreset.AllItems -> "all_items"
    is DateRangePreset.WithoutDate -> "without_date"
    is DateRangePreset.Custom -> "custom"
}

/**
 * Collapses export filters unless [contextIsSingleDay] is set: non-relative date presets become
 * [DateRangePreset.Last15Days], and project scope and priorities are reduced to a single entry.
 */
fun ExportFilters.collapseFilters(contextIsSingleDay: Boolean): ExportFilters {
    if (contextIsSingleDay) return this
    val newDatePreset = if (dateRangePreset.isAbsoluteRange()) DateRangePreset.Last15Days else dateRangePreset
    val newScope = if (projectScope.selectedListIds.size > 1) {
        // Size is above one here, so first is never null and includeNoProject always ends up
        // false; the surviving id follows the set's iteration order.
        val first = projectScope.selectedListIds.firstOrNull()
        ProjectScope(setOfNotNull(first), includeNoProject = first == null && projectScope.includeNoProject)
    } else projectScope
    val newPriorities = if (priorities.size > 1) setOfNotNull(priorities.maxByOrNull { it.level }) else priorities
    return copy(dateRangePreset = newDatePreset, projectScope = newScope, priorities = newPriorities)
}

/**
 * Returns the priority filter summary label from the selected priority set.
 */
fun Set<Priority>.priorityLabel(
    labelByPriority: Map<Priority, String>,
    allPrioritiesLabel: String,
    labelWithMoreMarker: (String, Int) -> String,
): String {
    if (isEmpty()) return allPrioritiesLabel
    // The label comes from the highest-level selected priority; three selected give that label
    // with a marker of 2.
    val selected = Priority.entries.sortedByDescending { it.level }
        .filter { it in this }
    val base = selected.firstOrNull()?.let { labelByPriority[it] }.orEmpty()
    return if (selected.size <= 1) base else labelWithMoreMarker(base, selected.size - 1)
}

/**
 * Returns a readable label for the project scope.
 */
fun ProjectScope.projectScopeLabel(
    projects: List<Project>,
    noProjectLabel: String,
    allProjectsLabel: String,
    labelWithMoreMarker: (String, Int) -> String,
): String {
    val projectById = projects.associateBy { it.id }
    // Ids with no matching project are dropped and don't count toward the total.
    val parts = selectedListIds.mapNotNull { id -> projectById[id]?.name }
    val total = parts.size + if (includeNoProject) 1 else 0
    if (total == 0) return allProjectsLabel
    // The no-project label leads only when no id resolved; two named projects plus no-project give
    // the first name with a marker of 2.
    val first = parts.firstOrNull() ?: noProjectLabel
    return if (total <= 1) first else labelWithMoreMarker(first, total - 1)
}
