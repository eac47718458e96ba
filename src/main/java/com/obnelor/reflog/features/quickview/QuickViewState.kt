/*
 * Represents the quick view as loading, empty, or a loaded note whose checklist and project may be
 * absent.
 */
package com.obnelor.reflog.features.quickview

import app.checklist.Checklist
import app.sorting.Project
import app.tasks.Note2 as Note

sealed class QuickViewState {
    object Loading: QuickViewState()
    data class Loaded(val note: Note, val checklist: Checklist?, val project: Project?): QuickViewState()
    object Empty: QuickViewState()
}
