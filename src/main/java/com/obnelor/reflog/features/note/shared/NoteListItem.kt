/*
 * Flattened, immutable view of a note or task for list screens, combining its status, due date,
 * priority, board, checklist progress, tags, reminder flags, duration and unplanned ordering. It
 * exposes its id and tags through the shared Identifiable and Taggable contracts.
 */
package com.obnelor.reflog.features.note.shared

import d8.Tag2
import d8.Taggable
import priority.Priority
import f7.Board2
import i8.DueDate
import j7.ChecklistProgress
import q7.ItemStatus
import notes.NoteType

data class NoteListItem(
        override val id: String,
        val title: String,
        val description: String,
        val type: NoteType,
        val taskStatus: ItemStatus,
        val timestamp: DueDate?,
        val priority: Priority,
        val boardList: Board2?,
        val checklist: ChecklistProgress?,
        override val tags: Set<Tag2>,
        val hasReminder: Boolean,
        val isRepeating: Boolean,
        val unplannedOrder: Float?,
        val durationSeconds: Int?
) : Identifiable, Taggable {

    /**
     * Replaces the generated data-class text with the label ListTask and lists every constructor
     * property in declaration order.
     */
    override fun toString(): String {
        return "ListTask(id=$id, title=$title, description=$description, type=$type, taskStatus=$taskStatus" +
                ", timestamp=$timestamp, priority=$priority, boardList=$boardList, checklist=$checklist, tags=$tags" +
                ", hasReminder=$hasReminder, isRepeating=$isRepeating, unplannedOrder=$unplannedOrder" +
                ", durationSeconds=$durationSeconds)"
    }
}
