/*
 * One-shot board events marked TransientEvent: two objects with no payload, list created, updated
 * or deleted, a deleted draft, and a draft move whose target list may be null.
 */
package com.obnelor.reflog.features.board

import app.events.TransientEvent
import app.tasks.Note2
import projects.Project

internal sealed class BoardState : TransientEvent {
    object Reset : BoardState()
    object Cleared : BoardState()
    data class ListCreated(val list: Project): BoardState()
    data class ListUpdated(val list: Project): BoardState()
    data class ListDeleted(val list: Project): BoardState()
    data class DraftDeleted(val draft: Note2): BoardState()
    data class DraftMoved(val list: Project?): BoardState()
}
