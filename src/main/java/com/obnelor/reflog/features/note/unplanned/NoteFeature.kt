/*
 * Describes one section of the unplanned screen: loadItems queries the DAO, buildItems turns notes
 * into display items, and section, header, filters and exportType set up the page. The value
 * accessors default to storing nothing.
 */
package com.obnelor.reflog.features.note.unplanned

import app.notes.query.NoteDao2
import app.sorting.BoardList2
import app.tasks.Note2
import pridavex.TaskAction
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.widgets.EmptyPageState as EmptyState
import java.util.Locale

interface NoteFeature {
    val key: String

    fun applyParams(params: Map<String, Any?>)

    fun getIntValue(key: String): Int? {
        return null
    }
    fun getValue(key: String): Any? {
        return null
    }

    /**
     * This and buildItems both return Any?, so callers must cast to whatever each feature actually
     * produces.
     */
    suspend fun loadItems(noteDao: NoteDao2, params: Map<String, Any?>): Any?

    suspend fun buildItems(tasks: List<Note2>, boardLists: Map<String, BoardList2>, sortMode: SortOrder, locale: Locale, params: Map<String, Any?>): Any?
    val section: UnplannedSection
    val header: EmptyState

    fun putValue(key: String, value: Int) {
        // do nothing
    }

    val filters: List<TaskAction>

    val exportType: ExportSource?
        get() = null
}
