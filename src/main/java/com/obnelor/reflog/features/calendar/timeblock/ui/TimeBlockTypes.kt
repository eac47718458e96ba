/*
 * Maps block sources and time-block items to the BlockType used for display. LOG notes become
 * Note, other tasks map by their status, and the remaining variants map one-to-one. The two
 * functions mirror each other, except that only TimeBlockItem has a Reminder case.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import notes.ItemStatus
import notes.NoteType
import blocks.BlockSource
import blocks.TimeBlockItem

fun BlockSource.toBlockType(): BlockType {
    return when (this) {
        is BlockSource.Task -> {
            // Note type is checked before status, so a LOG note is always Note whatever its
            // status.
            if (item.noteType == NoteType.LOG) {
                BlockType.Note
            } else {
                when (item.status) {
                    ItemStatus.PENDING -> BlockType.TaskPending
                    ItemStatus.DONE -> BlockType.TaskDone
                    ItemStatus.CANCELLED -> BlockType.TaskCancelled
                }
            }
        }
        is BlockSource.Repeating -> BlockType.RepeatingTask
        is BlockSource.Event -> BlockType.Event
    }
}

fun TimeBlockItem.toBlockType(): BlockType {
    return when (this) {
        is TimeBlockItem.Task -> {
            if (item.noteType == NoteType.LOG) {
                BlockType.Note
            } else {
                when (item.status) {
                    ItemStatus.PENDING -> BlockType.TaskPending
                    ItemStatus.DONE -> BlockType.TaskDone
                    ItemStatus.CANCELLED -> BlockType.TaskCancelled
                }
            }
        }
        is TimeBlockItem.Repeating -> BlockType.RepeatingTask
        is TimeBlockItem.Event -> BlockType.Event
        is TimeBlockItem.Reminder -> BlockType.Reminder
    }
}
