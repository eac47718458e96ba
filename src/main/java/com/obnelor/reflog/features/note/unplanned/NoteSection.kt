/*
 * Describes one list on the unplanned screen: its name and filter type, its bulk actions, its
 * empty-page content, and two suspend steps. countItems queries the repository, and buildItems
 * turns loaded notes into display rows. Sections with no export target or no stored settings keep
 * the defaults below.
 */
package com.obnelor.reflog.features.note.unplanned

import pridavex.TaskAction as BulkAction
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.tasks.Note2
import lists.ListSummary
import java.util.Locale
import com.obnelor.reflog.features.note.unplanned.UnplannedFilter as UnplannedListType

internal interface NoteSection {

    val name: String

    val type: UnplannedListType

    val exportType: ExportSource? get() = null

    val filters: List<BulkAction>

    val placeholder: EmptyPageState

    fun applyParams(params: Map<String, Any>)

    /**
     * By default writes are ignored and reads give null, so callers must handle a section that
     * stores no ints.
     */
    fun putInt(key: String, value: Int) {}

    fun getInt(key: String): Int? = null

    fun getValue(key: String): Any? = null

    suspend fun countItems(dao: NoteDao2, params: Map<String, Any>): Any?

    suspend fun buildItems(notes: List<Note2>,
                           summaries: Map<String, ListSummary>,
                           sortOrder: UnplannedSortOrder,
                           locale: Locale,
                           params: Map<String, Any>): List<Any>
}
