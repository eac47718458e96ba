/*
 * Supplies the overdue-tasks section. loadItems fetches unfinished tasks before the timestamp of
 * the value from xk.f_2.R(). buildItems keeps pending tasks, groups them through NoteGrouper with
 * the OVERDUE grouping, and flattens each group into a header item followed by its note items.
 * Sort mode, locale and params are not used here.
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context
import app.dates.toTimestamp
import app.notes.query.NoteDao2
import app.sorting.BoardList2
import notes.NoteType as ItemType
import app.tasks.Note2
import app.tasks.isPending
import app.ui.fromResId
import app.ui.fromText
import pridavex.BulkActionSets
import pridavex.TaskAction
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.features.note.shared.DueDateGrouping
import com.obnelor.reflog.features.note.shared.ListHeaderItem
import com.obnelor.reflog.features.note.shared.NoteGrouper
import com.obnelor.reflog.features.note.shared.toNoteItems
import com.obnelor.reflog.widgets.EmptyState
import java.util.Locale

class OverdueTasksFeature(context: Context): NoteFeature {

    override val key: String = "overdue"

    private val repository = NoteGrouper(context)

    /**
     * Takes no options, so any params map is accepted and ignored.
     */
    override fun applyParams(params: Map<String, Any?>) {

    }

    override suspend fun loadItems(noteDao: NoteDao2, params: Map<String, Any?>): Any? {
        val today = xk.f_2.R()
        return noteDao.getUnfinishedTasksBefore2(toTimestamp(today))
    }

    override suspend fun buildItems(tasks: List<Note2>, boardLists: Map<String, BoardList2>, sortMode: SortOrder, locale: Locale, params: Map<String, Any?>): Any? {
        val items = tasks
                .filter {
                    // Non-task notes and tasks whose status is not pending are dropped before
                    // grouping, so they never appear under a header.
                    it.type == ItemType.TASK && it.taskStatus.isPending()
                }

        // Order comes from the grouping, not from sortMode. Example: groups A and B become [header
        // A, items of A, header B, items of B].
        return repository.groupNotes(items, DueDateGrouping.OVERDUE)
                .flatMap {
                    val headerItem = ListHeaderItem(
                            titleText = it.groupTitleText,
                            title = fromText(it.groupTitleText)
                    )

                    val taskItems = toNoteItems(it.groupItems, boardLists)
                    listOf(headerItem) + taskItems
                }
    }

    override val section: UnplannedSection
        get() = UnplannedSection.OVERDUE_TASKS

    override val header: EmptyState
        get() = EmptyState(
                title = fromResId(StringIds.overdue_tasks_empty_title),
                description = fromText(""),
                icon = IconRes.overdue_tasks_empty_icon
        )

    override val filters: List<TaskAction>
        get() = BulkActionSets.noteActions()

    /**
     * Narrows the nullable interface type, so this feature always reports ExportSource.Inbox.
     */
    override val exportType: ExportSource.Inbox
        get() = ExportSource.Inbox
}
