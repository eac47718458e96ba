/*
 * Supplies the unplanned-notes section. loadItems asks the DAO to count notes under
 * UnlistedNotesFilter. buildItems keeps log notes that have no list and no timestamp, sorts them
 * by the given mode and locale, and maps them to note items. The sort choice is stored in
 * SettingsPreferences through putValue and read back through getIntValue.
 */
package com.obnelor.reflog.features.note.unplanned

import app.notes.query.NoteDao2
import app.notes.query.NoteFilter
import app.sorting.BoardList2
import notes.NoteType as ItemType
import app.tasks.Note2
import pridavex.BulkActionSets
import pridavex.TaskAction
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.features.note.shared.toNoteItems
import com.obnelor.reflog.widgets.EmptyState
import app.ui.fromResId
import java.util.Locale

class UnplannedNotesFeature : NoteFeature {
    override val key: String = "unplanned_notes"

    override fun applyParams(params: Map<String, Any?>) {
    }

    override suspend fun loadItems(noteDao: NoteDao2, params: Map<String, Any?>): Any? {
        return noteDao.countNotesByQuery(NoteFilter.UnlistedNotesFilter)
    }

    override suspend fun buildItems(tasks: List<Note2>, boardLists: Map<String, BoardList2>, sortMode: SortOrder, locale: Locale, params: Map<String, Any?>): Any? {
        return tasks.filter {
            // All three conditions must hold; a log that has a list or a timestamp is left out.
            it.type == ItemType.LOG && it.list == null && it.timestamp == null
        }.sortTasks(sortMode, locale)
                .run {
                    toNoteItems(this, boardLists)
                }
    }

    override fun putValue(key: String, value: Int) {
        val settings = SettingsPreferences.getInstance()
        // Only "sort_mode" is stored; any other key is ignored.
        when (key) {
            "sort_mode" -> settings.putInt("unplanned_notes_sort_option", value)
        }
    }

    override fun getIntValue(key: String): Int? {
        val settings = SettingsPreferences.getInstance()
        // A missing setting reads as 0, which sortModeFromIndex maps to CREATED_DESC; any other
        // key gives null.
        return when (key) {
            "sort_mode" -> settings.getInt("unplanned_notes_sort_option", 0)
            else -> null
        }
    }

    override val section: UnplannedSection
        get() = UnplannedSection.NOTES

    override val header: EmptyState
        get() = EmptyState(
                title = fromResId(StringIds.unplanned_notes_empty_title),
                description = fromResId(StringIds.unplanned_notes_empty_description),
                icon = IconRes.unplanned_notes_empty_icon
        )

    override val filters: List<TaskAction>
        get() = BulkActionSets.noteSelectionActions()

    override val exportType: ExportSource.Notes
        get() = ExportSource.Notes
}
