/*
 * Defines an immutable snapshot of a note's fields, tags and scheduling data; as a data class it
 * gets value equality and copy over all fourteen constructor properties.
 */
package com.obnelor.reflog.features.note.shared

import due.DueTimestamp
import priority.Priority
import app.sorting.BoardList2 as BoardList
import app.checklist.ChecklistMetadata
import app.tags.Boardable
import app.tags.MiniTag
import notes.NoteType as ItemType
import notes.ItemStatus as TaskStatus

/**
 * id and tags satisfy Identifiable and Boardable; the nullable properties, such as timestamp,
 * boardList, checklist and durationSeconds, may be absent for a given note.
 */
data class ListTask(
    override val id: String,
    val title: String,
    val description: String,
    val type: ItemType,
    val taskStatus: TaskStatus,
    val timestamp: DueTimestamp?,
    val priority: Priority,
    val boardList: BoardList?,
    val checklist: ChecklistMetadata?,
    override val tags: Set<MiniTag>,
    val hasReminder: Boolean,
    val isRepeating: Boolean,
    val unplannedOrder: Float?,
    val durationSeconds: Int?,
): Identifiable, Boardable
