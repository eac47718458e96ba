/*
 * An immutable row model for one repeating task, with display-ready fields. repetition is already
 * text, and each nullable field (time, list, checklist, end, duration) means that value is absent.
 * id and tags are exposed through Identifiable and Taggable.
 */
package com.obnelor.reflog.features.task.repeating.list

import lists.ListSummary

import app.checklist.ChecklistMetadata

import com.obnelor.reflog.features.note.shared.Identifiable

import priority.Priority

import app.tags.MiniTag as Tag2
import app.tags.Boardable as Taggable

import java.time.LocalTime
import java.time.ZonedDateTime

data class RTaskListItem(
    override val id: String,
    val title: String,
    val repetition: String,
    val time: LocalTime?,
    val priority: Priority,
    val boardList: ListSummary?,
    val checklist: ChecklistMetadata?,
    override val tags: Set<Tag2>,
    val hasReminder: Boolean,
    val endTimestamp: ZonedDateTime?,
    val durationSeconds: Int?,
) : Identifiable, Taggable
