/*
 * Supplies the unplanned notes list. countItems asks the repository with the UnplannedNotesFilter
 * query. buildItems keeps LOG notes that have no list and no timestamp, sorts them by the chosen
 * order and locale, and converts them to rows with their summaries. The chosen sort is kept in
 * SettingsPreferences through putInt and getInt.
 */
package com.obnelor.reflog.features.note.unplanned

import pridavex.TaskAction as BulkAction
import bulk.BulkActionGroups as BulkOptionsConfig
import com.obnelor.reflog.R
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.features.note.shared.toNoteItems
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.notes.mapping.NoteFilter as NoteQuery
import notes.NoteType as ItemType
import app.tasks.Note2
import lists.ListSummary
import strings.res as resString
import java.util.Locale
import com.obnelor.reflog.features.note.unplanned.UnplannedFilter as UnplannedListType

internal class UnplannedNotesSection : NoteSection {

    override val name: String = "unplanned_notes"

    override val type: UnplannedListType
        get() = UnplannedListType.NOTES

    /**
     * Only the key sort_mode is stored, under unplanned_notes_sort_option, and any other key is
     * dropped without effect.
     */
    override fun putInt(key: String, value: Int) {
        val settings = SettingsPreferences.getInstance()
        when (key) {
            "sort_mode" -> settings.putInt("unplanned_notes_sort_option", value)
        }
    }

    override val filters: List<BulkAction>
        get() = BulkOptionsConfig.getActionsForNote()

    /**
     * Returns the stored sort code, or 0 when none is saved, which sortModeFromCode maps to
     * CREATED_DESC. Unknown keys give null.
     */
    override fun getInt(key: String): Int? {
        val settings = SettingsPreferences.getInstance()
        return when (key) {
            "sort_mode" -> settings.getInt("unplanned_notes_sort_option", 0)
            else -> null
        }
    }

    override val placeholder: EmptyPageState
        get() = EmptyPageState(
                title = R.string.unplanned_notes_empty_state_title.resString(),
                content = R.string.unplanned_notes_empty_state_subtitle.resString(),
                image = R.drawable.ic_m_shape_48dp
        )

    override suspend fun countItems(dao: NoteDao2, params: Map<String, Any>): Any? {
        return dao.queryNotes(NoteQuery.UnplannedNotesFilter)
    }

    override val exportType: ExportSource?
        get() = ExportSource.Notes

    override suspend fun buildItems(notes: List<Note2>, summaries: Map<String, ListSummary>, sortOrder: UnplannedSortOrder, locale: Locale, params: Map<String, Any>): List<Any> {
        // All three conditions must hold, so a LOG note attached to a list or carrying a timestamp
        // is left out.
        val todos = notes.filter { it.type == ItemType.LOG && it.list == null && it.timestamp == null }

        val sorted = todos.sortTasks(sortOrder, locale)

        return sorted.toNoteItems(summaries)
    }

    override fun applyParams(params: Map<String, Any>) {
        // no-op
    }

}
