/*
 * Everything the quick-add sheet shows, as one immutable snapshot that the view model replaces
 * with copy on each change. The snapshot holds the parsed input, the current autocomplete
 * suggestions, the loaded tags and boards, the manual overrides in manual, and defaults that come
 * from the caller or from settings.
 */
package com.obnelor.reflog.features.quickadd

import notes.NoteType as ItemType
import app.nlp.ParsedTaskInput as NlpParsed
import app.autocomplete.AutocompleteResult as TagSuggestions
import projects.Project
import app.tags.MiniTag as Tag2
import java.time.LocalDate
import java.time.LocalTime

/**
 * reminderLimit starts at 3, and the view model sets it to 3 or 1 from the premium check.
 * settingsDefaultTime is only meaningful together with settingsDefaultTimeForDate, the date it was
 * computed for.
 */
data class QuickAddUiState(
    val parsed: NlpParsed = NlpParsed(title = ""),
    /** When non-null, holds the current autocomplete suggestions. */
    val autocompleteSuggestions: TagSuggestions? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val tags: List<Tag2> = emptyList(),
    val projects: List<Project> = emptyList(),
    val lockedProjectIds: Set<String> = emptySet(),
    val manual: ManualState = ManualState(),
    val defaultDate: LocalDate? = null,
    val defaultTime: LocalTime? = null,
    val defaultProjectId: String? = null,
    val noteType: ItemType = ItemType.TASK,
    val source: QuickAddSource? = null,
    val defaultReminderPattern: String? = null,
    val defaultDurationMinutes: Int? = null,
    val settingsDefaultTime: LocalTime? = null,
    val settingsDefaultTimeForDate: LocalDate? = null,
    val reminderLimit: Int = 3,
)
