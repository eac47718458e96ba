/*
 * Shows tasks that have no list and no timestamp, narrowed to one task status held in
 * activeStatus. applyParams sets that status, and type, exportType, filters, placeholder and the
 * buildItems filter all read it at access time, so params should be applied before the section is
 * read. countItems queries the repository for the same status. putInt and getInt map generic keys
 * onto preference keys owned by this section.
 */
package com.obnelor.reflog.features.note.unplanned

import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.notes.mapping.NoteFilter as NoteQuery
import lists.ListSummary
import com.obnelor.reflog.R
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.features.note.shared.toNoteItems
import com.obnelor.reflog.widgets.EmptyPageState
import app.ui.TextResources as TextUtils2
import pridavex.TaskAction as BulkAction
import bulk.BulkActionGroups as BulkOptionsConfig
import com.obnelor.reflog.features.note.shared.Identifiable as NoteListItem
import java.util.Locale
import com.obnelor.reflog.features.note.unplanned.UnplannedFilter as UnplannedListType
import app.notes.DraftFilters

class UnplannedTasksSection : NoteSection {

    private val sectionName = "unplanned_tasks"
    private val showCompletedKey = "unplanned_tasks_showing_completed_tasks"
    private val sortOptionKey = "unplanned_tasks_sort_option"

    /**
     * Starts as PENDING and changes only through applyParams.
     */
    var activeStatus: TaskStatus = TaskStatus.PENDING
        private set

    companion object {
        const val ACTIVE_STATUS_KEY = "active_status"
    }

    override val name: String
        get() = sectionName

    /**
     * A missing key or a value that is not a TaskStatus leaves the current status in place.
     */
    override fun applyParams(params: Map<String, Any>) {
        val status = params[ACTIVE_STATUS_KEY]
        if (status is TaskStatus) {
            activeStatus = status
        }
    }

    override val type: UnplannedListType
        get() {
            // Statuses for which DraftFilters.isPending returns true map to TASKS; every other
            // status maps to COMPLETED_TASKS.
            return if (DraftFilters.isPending(activeStatus)) UnplannedListType.TASKS else UnplannedListType.COMPLETED_TASKS
        }

    override val exportType: ExportSource? get() {
        // CANCELLED yields no export source (null); PENDING and any status other than DONE fall
        // through to TaskInbox.
        return when(activeStatus) {
            TaskStatus.DONE -> ExportSource.CompletedTasks
            TaskStatus.CANCELLED -> null
            else -> ExportSource.TaskInbox
        }
    }

    /**
     * params is ignored, and the result is whatever queryNotes returns for the current status.
     */
    override suspend fun countItems(db: NoteDao2, params: Map<String, Any>): Any? {
        return db.queryNotes(NoteQuery.UnplannedTasks(activeStatus))
    }

    override suspend fun buildItems(
        all: List<Note2>,
        summary: Map<String, ListSummary>,
        sortOption: UnplannedSortOrder,
        locale: Locale,
        params: Map<String, Any>
    ): List<NoteListItem> {
        // Read once so every item in the filter is compared against the same status value.
        val status = activeStatus
        // Keeps an item only if all four checks pass (TASK type, exact status, list == null,
        // timestamp == null), then sorts before mapping with the list summaries.
        return all
            .filter { it.type == ItemType.TASK && it.taskStatus == status && it.list == null && it.timestamp == null }
            .let { it.sortTasks(sortOption, locale) }
            .let { it.toNoteItems(summary) }
    }

    override val filters: List<BulkAction> get() {
        return BulkOptionsConfig.getActionsFor(activeStatus)
    }

    override fun putInt(key: String, value: Int) {
        val preferences = SettingsPreferences.getInstance()
        when (key) {
            // The status is persisted under showCompletedKey, and keys this section doesn't know
            // are silently ignored.
            ACTIVE_STATUS_KEY -> preferences.putInt(showCompletedKey, value)
            "sort_mode" -> preferences.putInt(sortOptionKey, value)
        }
    }

    override fun getInt(key: String): Int? {
        val preferences = SettingsPreferences.getInstance()
        return when (key) {
            // Unset preferences read as 0, and unknown keys return null rather than a default.
            ACTIVE_STATUS_KEY -> preferences.getInt(showCompletedKey, 0)
            "sort_mode" -> preferences.getInt(sortOptionKey, 0)
            else -> null
        }
    }

    override val placeholder: EmptyPageState get() {
        // Pending statuses show the titled empty message, while all others get empty texts with
        // the same image.
        if (DraftFilters.isPending(activeStatus)) {
            return EmptyPageState(TextUtils2.fromResource(R.string.unplanned_page_today_empty_title), TextUtils2.fromResource(R.string.unplanned_page_today_empty), R.drawable.art_astronaut)
        }

        return EmptyPageState(TextUtils2.fromText(""), TextUtils2.fromText(""), R.drawable.art_astronaut)
    }

    /**
     * Only ACTIVE_STATUS_KEY is answered, and it returns the TaskStatus itself, not the stored
     * Int.
     */
    override fun getValue(key: String): Any? {
        if (key == ACTIVE_STATUS_KEY) {
            return activeStatus
        }

        return null
    }
}
