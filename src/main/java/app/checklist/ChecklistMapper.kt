/*
 * Converts checklists and their items between domain objects and database entities, and derives
 * progress counts from a domain checklist's items. Times become epoch seconds and go back to
 * ZonedDateTime, and the deleted flag is stored as 1 or 0. A checklist read from the database
 * always comes back with no items, so its items must be loaded and attached separately before
 * toChecklistProgress gives real counts.
 */
package app.checklist

import app.checklist.ChecklistMetadata as ChecklistProgress
import app.checklist.Checklist2 as DomainChecklist
import app.checklist.ChecklistItem2 as DomainChecklistItem
import app.notes.query.toCode
import app.notes.query.toTaskStatus
import app.tasks.isDone
import time.util.toZonedDateTime
import com.obnelor.reflog.core.db.entity.Checklist
import com.obnelor.reflog.core.db.entity.ChecklistItem

/**
 * Counts items whose status is done against every item in the list, whatever its deleted flag,
 * e.g. 2 done of 5 gives 2 and 5.
 */
fun DomainChecklist.toChecklistProgress(): ChecklistProgress {
    val completed = items.count { it.status.isDone }
    return ChecklistProgress(id, items.size, completed)
}

/**
 * Items are not part of this entity; each is stored on its own through toItemEntity.
 */
fun DomainChecklist.toEntity(): Checklist {
    return Checklist(
        id = this.id,
        serverId = this.serverId,
        title = this.title,
        createdAt = this.created.toEpochSecond(),
        updatedAt = this.updated.toEpochSecond(),
        syncedAt = this.syncedAt,
        deleted = if (this.deleted) 1 else 0
    )
}

fun DomainChecklistItem.toItemEntity(): ChecklistItem {
    // A done item without a completion time falls back to its last update.
    val completedAt = this.completedAt ?: this.updated.takeIf { this.status.isDone }

    // completedAt is written only for done items, so a stored completion time on an item that is
    // not done is dropped.
    return ChecklistItem(
        id = this.id,
        serverId = this.serverId,
        listId = this.listId,
        title = this.title,
        status = this.status.toCode(),
        createdAt = this.created.toEpochSecond(),
        updatedAt = this.updated.toEpochSecond(),
        completedAt = if (this.status.isDone) completedAt?.toEpochSecond() else null,
        order = this.order,
        deleted = if (this.deleted) 1 else 0,
        syncedAt = this.syncedAt
    )
}

/**
 * deleted is true only for exactly 1, and items is always empty here.
 */
fun Checklist.toDomain(): DomainChecklist {
    return DomainChecklist(
        id = this.id,
        serverId = this.serverId,
        title = this.title,
        items = emptyList(),
        created = this.createdAt.toZonedDateTime(),
        updated = this.updatedAt.toZonedDateTime(),
        syncedAt = this.syncedAt,
        deleted = this.deleted == 1
    )
}

/**
 * Reads completedAt back as stored, without checking the status.
 */
fun ChecklistItem.toDomainItem(): DomainChecklistItem {
    return DomainChecklistItem(
        id = this.id,
        serverId = this.serverId,
        listId = this.listId,
        title = this.title,
        status = this.status.toTaskStatus(),
        created = this.createdAt.toZonedDateTime(),
        updated = this.updatedAt.toZonedDateTime(),
        syncedAt = this.syncedAt,
        completedAt = this.completedAt?.toZonedDateTime(),
        order = this.order,
        deleted = this.deleted == 1
    )
}
