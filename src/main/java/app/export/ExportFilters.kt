package app.export

import priority.Priority
import tag.Tag2

/**
 * Consolidated state for export filters.
 */
data class ExportFilters(
    val dateRangePreset: DateRangePreset = DateRangePreset.Last15Days,
    val projectScope: ProjectScope = ProjectScope(),
    val selectedTags: Map<String, Tag2> = emptyMap(),
    val status: TaskStatus = TaskStatus.ALL,
    val noteType: NoteType = NoteType.ALL,
    val priorities: Set<Priority> = emptySet(),
    val sortOrder: SortOrder = SortOrder.CHRONOLOGICAL
)
