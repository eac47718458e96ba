/*
 * Supplies the completed-tasks section for one board list. applyParams stores the list id and name
 * from the route extras. That id then drives the export source, the repository query in countItems
 * and the list match in buildItems. buildItems filters the already loaded notes to tasks of that
 * list and returns the done ones, followed by a cancelled header and the cancelled ones when any
 * exist. While no id is stored, or the stored id is rejected by nullIfEmpty, countItems returns an
 * empty list and exportType is null.
 */
package com.obnelor.reflog.features.note.unplanned

import com.obnelor.reflog.R.drawable as DrawableIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.features.note.shared.toNoteItems
import com.obnelor.reflog.features.note.shared.ListHeaderItem as SectionHeaderItem
import com.obnelor.reflog.widgets.EmptyPageState
import lists.ListSummary
import app.notes.DraftFilters
import notes.NoteType as ItemType
import app.tasks.Note2
import pridavex.TaskAction as BulkAction
import bulk.BulkActionGroups as BulkOptionsConfig
import com.obnelor.reflog.features.note.unplanned.UnplannedFilter as SectionType
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.notes.mapping.NoteFilter as NoteQuery
import app.ui.TextResources as TextUtils2
import java.util.Locale

class BoardListCompletedDelegate: NoteSection {

    override val type: SectionType
        get() = SectionType.BOARD_LIST_COMPLETED_TASKS

    override val name: String
        get() = listKey

    /**
     * Title and message are built from empty text, so only the drawable is specific to this
     * section.
     */
    override val placeholder: EmptyPageState
        get() = EmptyPageState(TextUtils2.fromText(""), TextUtils2.fromText(""), DrawableIds.completed_tasks_placeholder)

    override val exportType: ExportSource?
        get() {
            // A missing id, or one that nullIfEmpty rejects, gives no export source; a missing
            // name is exported as an empty string.
            val id = listId ?: return null
            val validId = TextUtils2.nullIfEmpty(id) ?: return null
            return ExportSource.BoardListCompletedTasks(validId, listName ?: "")
        }

    override val filters: List<BulkAction>
        get() = BulkOptionsConfig.getActionsForDone()

    /**
     * Both stay null until applyParams finds a String under "list_id" or "list_name"; a later call
     * that lacks a key, or holds a non-String there, keeps the earlier value.
     */
    private var listId: String? = null
    private var listName: String? = null

    private val listKey = "board_completed"

    override suspend fun countItems(noteDao: NoteDao2, params: Map<String, Any>): Any? {
        // Without a usable id the result is an empty list and no query runs.
        val batchId = listId ?: return listOf<Any>()
        TextUtils2.nullIfEmpty(batchId) ?: return listOf<Any>()

        return noteDao.queryNotes(NoteQuery.BoardListTasks(batchId, true))
    }

    override fun applyParams(params: Map<String, Any>) {
        (params["list_id"] as? String)?.let { listId = it }
        (params["list_name"] as? String)?.let { listName = it }
    }


    override suspend fun buildItems(
        list: List<Note2>,
        metadata: Map<String, ListSummary>,
        sortOrder: UnplannedSortOrder,
        locale: Locale,
        params: Map<String, Any>
    ): List<Any> {

        // Done tasks of the stored list, ordered newest completion first.
        val completedItem = list.filter {
            it.type == ItemType.TASK &&
            DraftFilters.isDone(it.taskStatus) &&
            it.list?.listId == listId
        }.sortedWith(ByOrderComparator()).run {
            this.toNoteItems(metadata)
        }

        // Cancelled tasks of the same list, ordered newest creation first.
        val unfinishedTasks = list.filter {
            it.type == ItemType.TASK &&
            DraftFilters.isCancelled(it.taskStatus) &&
            it.list?.listId == listId
        }.sortedWith(ByPriorityComparator()).run {
            this.toNoteItems(metadata)
        }

        // The header is added only when cancelled tasks exist. For example, 2 completed and 1
        // cancelled gives [done1, done2, header, cancelled1].
        if (unfinishedTasks.isNotEmpty()) {
            return completedItem + listOf(SectionHeaderItem("cancelled",
                TextUtils2.fromResId(ResourceIds.cancelled_header))
            ) + unfinishedTasks
        }

        return completedItem
    }


    /**
     * Swapping the arguments to compareValues sorts completedAt descending: completion times 5 and
     * 9 put the 9 note first. If completedAt can be null, those notes sort after all dated ones.
     */
    class ByOrderComparator: Comparator<Note2> {
        override fun compare(o1: Note2, o2: Note2): Int {
            return compareValues(o2.completedAt, o1.completedAt)
        }
    }

    /**
     * Same argument swap on created, so the most recently created cancelled task comes first.
     */
    class ByPriorityComparator: Comparator<Note2> {
        override fun compare(o1: Note2, o2: Note2): Int {
            return compareValues(o2.created, o1.created)
        }
    }
}
