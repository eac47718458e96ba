/*
 * Declares the actions that edit export filter state. There are seven setters, each replacing one
 * filter field or the sort order. ClearFilters and ResetFilters are objects because they carry no
 * data.
 */
package com.obnelor.reflog.features.export

import actions.Action
import priority.Priority
import app.tags.MiniTag
import export.filter.DateRangePreset
import export.filter.NoteType
import export.filter.ProjectScope
import export.filter.SortOption
import export.filter.StatusFilter

sealed class FilterAction : Action {
    data class SetTags(val tags: Map<String, MiniTag>) : FilterAction()
    data class SetPriorities(val priorities: Set<Priority>) : FilterAction()
    data class SetProjectScope(val scope: ProjectScope) : FilterAction()
    data class SetNoteType(val noteType: NoteType) : FilterAction()
    data class SetStatus(val status: StatusFilter) : FilterAction()
    data class SetDateRange(val preset: DateRangePreset) : FilterAction()
    data class SetSortOrder(val order: SortOption) : FilterAction()
    object ClearFilters : FilterAction()
    object ResetFilters : FilterAction()
}
