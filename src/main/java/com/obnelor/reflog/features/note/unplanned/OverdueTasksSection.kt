/*
 * Supplies the overdue list. countItems asks the repository using today's date as a timestamp.
 * buildItems keeps open tasks, groups them with NoteGrouper in OVERDUE mode and puts a header
 * before each group. Export goes to the Inbox source, and the bulk actions are the task set.
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context
import pridavex.TaskAction as BulkAction
import bulk.BulkActionGroups as BulkOptionsConfig
import com.obnelor.reflog.R
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.features.note.shared.ListHeaderItem
import com.obnelor.reflog.features.note.shared.DueDateGrouping as NoteGroupMode
import com.obnelor.reflog.features.note.shared.NoteGrouper
import com.obnelor.reflog.features.note.shared.toNoteItems
import com.obnelor.reflog.widgets.EmptyPageState
import dates.toTimestamp
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import notes.NoteType as ItemType
import app.tasks.Note2
import app.notes.DraftFilters.isOpen
import lists.ListSummary
import strings.text as plainText
import strings.res as resString
import java.time.LocalDate
import java.util.Locale
import com.obnelor.reflog.features.note.unplanned.UnplannedFilter as UnplannedListType

internal class OverdueTasksSection(context: Context) : NoteSection {
    /**
     * The grouper is built once per section from the given Context and reused on every buildItems
     * call.
     */
    private val sectionRepository = NoteGrouper(context)

    override val name: String = "overdue"

    override val type: UnplannedListType
        get() = UnplannedListType.OVERDUE_TASKS

    override val filters: List<BulkAction>
        get() = BulkOptionsConfig.getActionsForTask()

    override val placeholder: EmptyPageState
        get() = EmptyPageState(
                title = R.string.overdue_tasks_empty_state_title.resString(),
                content = "".plainText(),
                image = R.drawable.ic_down_arrow_circle_48dp
        )

    override suspend fun countItems(dao: NoteDao2, params: Map<String, Any>): Any? {
        return dao.getUnfinishedTasksBefore2(LocalDate.now().toTimestamp())
    }

    override val exportType: ExportSource?
        get() = ExportSource.Inbox

    override suspend fun buildItems(notes: List<Note2>, summaries: Map<String, ListSummary>, sortOrder: UnplannedSortOrder, locale: Locale, params: Map<String, Any>): List<Any> {
        // Both filters must pass, so a note is kept only when it is a TASK and isOpen accepts its
        // taskStatus.
        val tasks = notes.filter { it.type == ItemType.TASK }
                .filter { isOpen(it.taskStatus) }

        val groups = sectionRepository.groupNotes(tasks, NoteGroupMode.OVERDUE)
        val items = mutableListOf<Any>()
        // Rows follow the order of the groups from groupNotes. For example, groups of three tasks
        // and one task give six rows: header, three notes, header, one note.
        groups.forEach {
            // The group title is both the header's first argument and, wrapped by plainText, its
            // shown text.
            items.add(ListHeaderItem(it.groupTitle, it.groupTitle.plainText()))
            items.addAll(it.items.toNoteItems(summaries))
        }

        return items
    }

    override fun applyParams(params: Map<String, Any>) {
        // ignore
    }
}
