package com.obnelor.reflog.features.quickview

import checklist.Checklist
import app.sorting.Project
import tasks.Note

sealed class QuickViewState {
    object Loading: QuickViewState()
    /**
     * A loaded note may come without a checklist or project.
     */
    data class Loaded(val note: Note, val checklist: Checklist?, val project: Project?): QuickViewState()
    object Empty: QuickViewState()
}
