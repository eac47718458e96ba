/*
 * Maps a board draft onto a Note: the draft's status becomes progress, completedAt is updatedAt
 * only when that status is 1, and status, blocks, archived, syncedAt and deletedAt get fixed
 * values.
 */
package com.obnelor.reflog.core.db.entity

fun BoardDraft.toNote(): Note {
  return Note(
      id = this.id,
      title = this.title,
      description = this.description,
      dueDate = this.dueDate,
      dueSeconds = this.dueSeconds,
      dueTimestamp = this.timestamp,
      blocks = 0,
      createdAt = this.createdAt,
      updatedAt = this.updatedAt,
      completedAt = if (this.status == 1) this.updatedAt else null,
      status = 1,
      progress = this.status,
      priority = this.priority,
      archived = 0,
      deletedAt = null,
      syncedAt = 0,
      isDeleted = this.isDeleted
  )
}
