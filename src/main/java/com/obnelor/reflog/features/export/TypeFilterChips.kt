/*
 * Shows a three-way text toggle for note type (all, tasks, notes), marking state.filters.noteType
 * and sending a tap as SetNoteType through onAction.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.TextToggle as Segments
import com.obnelor.reflog.compose.components.TextToggleItem
import export.filter.NoteType

internal class TypeFilterChips(
    val state: ExportState,
    val onAction: (FilterAction) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val tuple = listOf(
            TextToggleItem(NoteType.ALL, StringRes.all),
            TextToggleItem(NoteType.TASK, StringRes.tasks),
            TextToggleItem(NoteType.NOTE, StringRes.notes)
        )
        val selected = state.filters.noteType
        // Keyed on onAction so the wrapper lambda is kept across recompositions until the handler
        // changes.
        val selectedChange = remember(onAction) {
            { noteType: NoteType -> onAction.invoke(FilterAction.SetNoteType(noteType)) }
        }
        Segments(tuple, selected, selectedChange)
    }
}
