/*
 * Models the quick view as loading, failed, or loaded with a note and its optional checklist and
 * board.
 */
package com.obnelor.reflog.features.quickview

import app.sorting.Project as Board
import app.checklist.Checklist2 as DomainChecklist
import app.tasks.Note2

sealed class QuickViewUiState {
    object Loading : QuickViewUiState()
    object Error : QuickViewUiState()

    data class Loaded(
        val note: Note2,
        val checklist: DomainChecklist?,
        val board: Board?
    ) : QuickViewUiState()
}
