/*
 * Immutable state for the search screen: the active mode with its query text or tag id, the
 * matched tasks, notes, tags, repeating tasks, reminders and bookmarks, and the lookup maps and
 * prebuilt section rows used to render them.
 */
package com.obnelor.reflog.features.search

import app.board.view.BoardListWithProgress
import app.sorting.BoardList2 as Board
import bookmark.Bookmark2 as Bookmark
import com.obnelor.reflog.features.search.SearchFilterType as SearchMode
import com.obnelor.reflog.features.note.shared.Identifiable as SectionItem
import app.tasks.Note2 as Note
import app.reminder.model.Reminder2 as Reminder
import app.repeating.RepeatingTask2 as RepeatingInstanceSpec
import app.tags.MiniTag as Tag
import java.time.ZonedDateTime

data class SearchState(
    val initialized: Boolean = false,
    val mode: SearchMode = SearchMode.QUERY,
    val query: String = "",
    val queryTagId: String = "",
    val tasks: List<Note> = listOf(),
    val notes: List<Note> = listOf(),
    val tags: List<Tag> = listOf(),
    val boardListNames: Map<String, Board> = mapOf(),
    val repeatingTasks: List<RepeatingInstanceSpec> = listOf(),
    val reminders: List<Reminder> = listOf(),
    val reminderSchedules: Map<String, ZonedDateTime> = mapOf(),
    val bookmarks: List<Bookmark> = listOf(),

    val tasksSection: List<SectionItem> = listOf(),
    val notesSection: List<SectionItem> = listOf(),
    val boardLists: List<BoardListWithProgress> = emptyList()
) {
    /**
     * Checks only the field that belongs to the current mode: QUERY looks at query and TAG looks
     * at queryTagId, so whitespace-only text such as "  " counts as no query.
     */
    fun hasActiveQuery(): Boolean {
        return when(mode) {
            SearchMode.QUERY -> !query.isBlank()
            SearchMode.TAG -> !queryTagId.isBlank()
        }
    }

    companion object {
        /**
         * Marks the state initialized and keeps the empty lists and maps from the defaults.
         */
        fun createEmpty(): SearchState {
            return SearchState(initialized = true)
        }
    }
}

/**
 * The search state that the result pages observe.
 */
typealias SearchStateData = androidx.lifecycle.LiveData<SearchState>
