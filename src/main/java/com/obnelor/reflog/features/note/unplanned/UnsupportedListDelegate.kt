/*
 * Provides a section with nothing to show: every member returns a fixed value, no query runs,
 * parameters are ignored and the item list is always empty. Only the placeholder carries content,
 * namely the unsupported-list title resource and drawable, with an empty message.
 */
package com.obnelor.reflog.features.note.unplanned

import com.obnelor.reflog.R.drawable as DrawableIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.widgets.EmptyPageState
import lists.ListSummary
import app.tasks.Note2
import pridavex.TaskAction as BulkAction
import com.obnelor.reflog.features.note.unplanned.UnplannedFilter as SectionType
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.ui.TextResources as TextUtils2
import java.util.Locale

class UnsupportedListDelegate : NoteSection {

    /**
     * Reports the TASKS type even though it never yields any items.
     */
    override val type: SectionType
        get() = SectionType.TASKS

    override val name: String
        get() = listKey

    override val placeholder: EmptyPageState
        get() = EmptyPageState(TextUtils2.fromResId(ResourceIds.unsupported_list_title), TextUtils2.fromText(""), DrawableIds.unsupported_list_placeholder)

    override val filters: List<BulkAction>
        get() = listOf()

    private val listKey = "Unsupported"

    override suspend fun countItems(noteDao: NoteDao2, params: Map<String, Any>): Any = listOf<Any>()

    override fun applyParams(params: Map<String, Any>) {
        //no-op
    }

    override suspend fun buildItems(
        list: List<Note2>,
        metadata: Map<String, ListSummary>,
        sortOrder: UnplannedSortOrder,
        locale: Locale,
        params: Map<String, Any>
    ): List<Any> = listOf()
}
