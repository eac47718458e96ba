package store

import app.sorting.Project
import app.tasks.Note2
import lists.ListProgress

/**
 * The board's screenshot data set: lists, their progress and their drafts. This build ships no
 * screenshot data (see LoadStateTracker), so every lookup is empty.
 */
class DraftStore private constructor() {

    fun lists(): Map<String, Project> = emptyMap()

    fun progress(): Map<String, ListProgress> = emptyMap()

    fun getDraftsForList(listId: String): List<Note2> = emptyList()

    companion object {
        private val instance = DraftStore()

        fun getInstance(): DraftStore = instance
    }
}
