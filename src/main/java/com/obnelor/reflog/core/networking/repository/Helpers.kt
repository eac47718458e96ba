/*
 * Converts between network models and the app's reminder and checklist types. Note reminders
 * become task-type SingleReminder2 values stamped with the current time, and SingleReminder2
 * values go back out as ReminderToPush with epoch-second times. Checklists pass through entity
 * forms in both directions.
 */
package com.obnelor.reflog.core.networking.repository

import app.checklist.Checklist2
import app.reminder.model.EventType
import app.reminder.model.SingleReminder2

import com.obnelor.reflog.core.networking.model.ChecklistModel
import com.obnelor.reflog.core.networking.model.HasSingleReminder
import com.obnelor.reflog.core.networking.model.NoteReminder
import com.obnelor.reflog.core.networking.model.ReminderToPush
import com.obnelor.reflog.core.networking.model.UpdateChecklist
import com.obnelor.reflog.core.networking.model.toDbEntity
import com.obnelor.reflog.core.networking.model.toNetworkEntity

import java.time.ZonedDateTime

import time.util.toZonedDateTime

import app.checklist.toDomain as toAppChecklist
import app.checklist.toDomainItem as toAppItem
import app.checklist.toEntity as toChecklistEntity
import app.checklist.toItemEntity

fun NoteReminder.reminder(): SingleReminder2 {
    // A null localId becomes an empty identifier. createdAt is read from the clock on each call,
    // so mapping the same reminder twice can give different values.
    return SingleReminder2(localId ?: "", timestamp = startTime.toZonedDateTime(), relativeTime = pattern, parentType = EventType.TASK, createdAt = ZonedDateTime.now().toEpochSecond())
}

fun HasSingleReminder.reminders(): List<SingleReminder2> {
    // A null reminders list yields an empty list, never null.
    return reminders?.map { it.reminder() } ?: emptyList()
}

fun ChecklistModel.toDbModel(): Checklist2 {
    // Only the item list is replaced; all other fields come from the mapped checklist
    return checklist.toAppChecklist().run {
        // this@toDbModel is needed because inside run, this is the mapped checklist. Each item
        // goes from network form to a database entity, then to an app item.
        copy(items = this@toDbModel.items.map { it.toDbEntity().toAppItem() })
    }
}

fun SingleReminder2.toReminderToPush(): ReminderToPush {
    // Only whole epoch seconds are sent, so the zone and any sub-second part of timestamp are
    // dropped.
    return ReminderToPush(identifier, timestamp.toEpochSecond(), relativeTime)
}

fun List<SingleReminder2>.toRemindersToPush(): List<ReminderToPush> {
    return map { it.toReminderToPush() }
}

fun Checklist2.toUpdateChecklist(): UpdateChecklist {
    return UpdateChecklist(toChecklistEntity(), items.map { it.toItemEntity().toNetworkEntity() })
}
