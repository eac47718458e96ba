/*
 * Holds an immutable snapshot of the board: lists, drafts and the progress counters of the current
 * list, with derived views computed lazily once per instance. withDraftRemoved and
 * withDraftUpdated return copies whose draft list is rebuilt through DraftListOps and whose
 * progress is adjusted step by step from the old and new draft rather than recounted. Callers must
 * keep the returned state, because the receiver is never changed.
 */
package com.obnelor.reflog.features.board

import lists.ListProgress
import app.sorting.Project
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import app.notes.DraftFilters
import app.notes.DraftListOps
import app.notes.isDatedActive

data class BoardState2(
    val initialized: Boolean = false,
    val lists: Map<String, Project> = emptyMap(),
    val drafts: List<Note2> = emptyList(),
    val repeatingTasks: Int = 0,
    val currentListId: String? = null,
    val currentListProgress: ListProgress? = null,
    val showAllMode: Boolean = false,
    val listProgress: Map<String,  ListProgress>? = null,
    val canShowBookmarkInFab: Boolean =  false,
    val lockedProjectIds: Set<String> = emptySet()
) {
    /**
     * Sorted once by order and shared by activeLists and archivedLists, so both keep that order.
     */
    private val allLists by lazy { lists.values.sortedBy { it.order } }
    val activeLists by lazy { allLists.filter { !it.isArchived } }
    val visibleDrafts by lazy { drafts.filter {  DraftFilters.isVisible(it.taskStatus) } }
    /**
     * Falls back to empty progress, so the removal and update math always has a base to adjust.
     */
    val currentProgress by lazy { currentListProgress ?: ListProgress.empty() }
    val archivedLists by lazy { allLists.filter { it.isArchived } }

    fun withDraftRemoved(draft: Note2): BoardState2 {
        // With no drafts, the same instance comes back unchanged.
        if (drafts.isEmpty()) {
            return this
        }

        for(i in drafts) {
            if (i.id == draft.id) {
                val total = currentProgress.total - 1
                // A LOG draft lowers done here, separately from the status adjustment that
                // follows.
                val completions = when (draft.type) {
                    ItemType.LOG -> currentProgress.done - 1
                    else -> currentProgress.done
                }

                var t = currentProgress.copy(
                    total = total,
                    done = completions
                )

                // Only a DONE or CANCELLED draft was counted in those buckets, so PENDING leaves
                // them as they are.
                t = when (draft.taskStatus) {
                    TaskStatus.DONE -> t.adjustDone(-1)
                    TaskStatus.CANCELLED -> t.adjustCancelled(-1)
                    TaskStatus.PENDING -> t
                }

                // A draft for which isDatedActive holds was counted in overdue, so that count
                // drops by one.
                t = if (draft.isDatedActive()) {
                    t.adjustOverdue(-1)
                } else {
                    t
                }

                return copy(
                    drafts = DraftListOps.removeDraft(drafts, draft),
                    currentListProgress = t
                )
            }
        }
        // An id not in drafts leaves both drafts and progress untouched.
        return this
    }

    fun withDraftUpdated(draft: Note2): BoardState2 {
        var progress = currentProgress
        // i is the stored version of the draft, and an unknown id returns this unchanged.
        val i = drafts.find { it.id == draft.id } ?: return this

        // The old status is taken out and the new one added, so DONE to CANCELLED gives done -1
        // and cancelled +1.
        if (i.taskStatus != draft.taskStatus) {
            when (i.taskStatus) {
                TaskStatus.DONE -> progress = progress.adjustDone(-1)
                TaskStatus.CANCELLED -> progress = progress.adjustCancelled(-1)
                TaskStatus.PENDING -> {}
            }

            when (draft.taskStatus) {
                TaskStatus.DONE -> progress = progress.adjustDone(1)
                TaskStatus.CANCELLED -> progress = progress.adjustCancelled(1)
                TaskStatus.PENDING -> {}
            }
        }

        progress = run {
            val newOverdue = draft.isDatedActive()
            val oldOverdue = i.isDatedActive()

            // Overdue moves only when isDatedActive flips: false to true adds one, true to false
            // removes one.
            if (oldOverdue != newOverdue) {
                if (newOverdue) {
                    progress.adjustOverdue(1)
                } else {
                    progress.adjustOverdue(-1)
                }
            } else {
                progress
            }
        }

        return copy(
            drafts = DraftListOps.updateDraft(drafts, draft),
            currentListProgress = progress
        )
    }

    fun findDraftById(id: String): Note2? {
        return drafts.find { it.id == id }
    }

    val isCurrentListLocked: Boolean
        get() = currentListId?.let { lockedProjectIds.contains(it) } == true

    override fun toString(): String {
        // The label reads BoardState, not the class name.
        return "BoardState(initialized=" + initialized + ", lists=" + lists + ", drafts=" + drafts +
            ", repeatingTasks=" + repeatingTasks + ", currentListId=" + currentListId +
            ", currentListProgress=" + currentListProgress + ", showAllMode=" + showAllMode +
            ", listProgress=" + listProgress + ", canShowBookmarkInFab=" + canShowBookmarkInFab +
            ", lockedProjectIds=" + lockedProjectIds + ")"
    }
}
