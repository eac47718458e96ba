package com.obnelor.reflog.features.board

import analytics.Analytics
import analytics.AnalyticsEvents
import app.sorting.Project
import app.tasks.Note2
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase

/**
 * Moves a draft shown in [from] to [to], or off every list when [to] is null (addNote already
 * takes it off its old list first). Returns the moved draft, or null when nothing was saved.
 */
suspend fun BoardNoteUseCase.moveToList(draft: Note2, from: Project, to: Project?, source: String): Note2? {
    if (to?.id == from.id) {
        return null
    }
    val moved = if (to != null) addNote(draft, to.id) else deleteNote(draft)
    if (moved != null) {
        Analytics.log(AnalyticsEvents.boardListDraftAction(DraftActionType.MOVE.key, source))
    }
    return moved
}
