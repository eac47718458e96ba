/*
 * Pairs a board result with the BoardDestination it came from, and wraps it as a ResultBusEvent
 * through two factory functions: one for a list and one for a draft.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBusEvent
import com.obnelor.reflog.base.ResultBusEvents
import app.sorting.Project
import app.tasks.Note2

/**
 * Each subclass passes its _source parameter up, so source and _source hold the same value.
 */
sealed class BoardResult(val source: BoardDestination) {
    data class ListResult(val _source: BoardDestination, val list: Project): BoardResult(_source)
    data class DraftResult(val _source: BoardDestination, val draft: Note2): BoardResult(_source)

    companion object {
        fun fromList(source: BoardDestination, list: Project): ResultBusEvent {
            return ResultBusEvents.wrap(ListResult(source, list))
        }

        fun fromDraft(source: BoardDestination, draft: Note2): ResultBusEvent {
            return ResultBusEvents.wrap(DraftResult(source, draft))
        }
    }
}
