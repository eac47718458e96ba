/*
 * Holds every export filter in one immutable value; the defaults are the last fifteen days, no
 * project, tag or priority selection, all statuses and note types, and chronological order.
 */
package export.filter

import app.tags.MiniTag
import priority.Priority

data class ExportFilters(
    val dateRangePreset: DateRangePreset = DateRangePreset.Last15Days,
    val projectScope: ProjectScope = ProjectScope(),
    val selectedTags: Map<String, MiniTag> = emptyMap(),
    val status: StatusFilter = StatusFilter.ALL,
    val noteType: NoteType = NoteType.ALL,
    val priorities: Set<Priority> = emptySet(),
    val sortOrder: SortOption = SortOption.CHRONOLOGICAL
)
