/*
 * Supplies the unplanned-tasks source, where a single mutable status decides the export scope,
 * list filter, sort actions, empty state and repository query. Status starts as PENDING and
 * changes only through restoreState, so call restoreState before the other methods or they use the
 * default. Notes are fetched by status, then filtered again, sorted and mapped in buildItems. The
 * show-completed choice and the sort choice are kept as integers in SettingsPreferences under keys
 * specific to this feature.
 */
package com.obnelor.reflog.features.note.unplanned

import app.notes.mapping.NoteFilter
import com.obnelor.reflog.data.db.repository.NoteRepository
import bulk.BulkAction
import bulk.BulkActionGroups
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.features.note.shared.NoteListItem
import com.obnelor.reflog.features.note.shared.toNoteItems
import com.obnelor.reflog.widgets.EmptyStateWidget
import boards.BoardInfo
import notes.ItemStatus
import app.tasks.Note2 as Note
import notes.NoteType
import notes.StatusHelper
import resources.ImageResources
import java.util.Locale

class UnplannedTasksFeature: UnplannedFeatureSource {

    companion object {
        /**
         * The same key names the status in restore params, in getValue and in the preference
         * calls.
         */
        const val STATUS_KEY = "active_status"
    }

    private val TASKS_KEY = "unplanned_tasks"

    private val SHOW_COMPLETED_KEY = "unplanned_tasks_showing_completed_tasks"
    private val SORT_OPTION_KEY = "unplanned_tasks_sort_option"

    var status: ItemStatus = ItemStatus.PENDING
        private set

    override fun getTitleKey(): String {
        return TASKS_KEY
    }

    override fun getQuickExportType(): ExportSource? {
        // DONE exports completed tasks and CANCELLED offers no export. Any other status, PENDING
        // included, exports the open task list.
        return when (status) {
            ItemStatus.DONE -> ExportSource.CompletedTasks
            ItemStatus.CANCELLED -> null
            else -> ExportSource.TaskInbox
        }
    }

    override fun getListType(): UnplannedFilter {
        // Any status StatusHelper does not count as pending, including CANCELLED, selects the
        // completed-tasks filter.
        return if (StatusHelper.isPendingStatus(status)) {
            UnplannedFilter.TASKS
        } else {
            UnplannedFilter.COMPLETED_TASKS
        }
    }

    override fun getSortOptions(): List<BulkAction> {
        return BulkActionGroups.getActionsFor(status)
    }

    /**
     * A missing entry or a value that is not an ItemStatus makes the safe cast yield null, so
     * status keeps its current value.
     */
    override fun restoreState(params: Map<String, Any>) {
        (params[STATUS_KEY] as? ItemStatus)?.let {
            status = it
        }
    }

    override fun getValue(key: String): Any? {
        return when(key) {
            STATUS_KEY -> status
            else -> null
        }
    }

    /**
     * Both stored preferences default to 0 when never written. Keys other than these two return
     * null.
     */
    override fun getPreference(key: String): Int? {
        val sp = SettingsPreferences.getInstance()
        return when(key) {
            STATUS_KEY -> sp.getInt(SHOW_COMPLETED_KEY, 0)
            "sort_mode" -> sp.getInt(SORT_OPTION_KEY, 0)
            else -> null
        }
    }

    /**
     * Writes under any other key are silently ignored.
     */
    override fun putPreference(key: String, value: Int) {
        val sp = SettingsPreferences.getInstance()
        when(key) {
            STATUS_KEY -> sp.putInt(SHOW_COMPLETED_KEY, value)
            "sort_mode" -> sp.putInt(SORT_OPTION_KEY, value)
        }
    }

    override fun getEmptyStateWidget(): EmptyStateWidget {
        return if (StatusHelper.isPendingStatus(status)) {
            EmptyStateWidget(
                    ImageResources.resource(AppStrings.unplannedTasksEmptyTitle),
                    ImageResources.resource(AppStrings.unplannedTasksEmptyMessage),
                    DrawableResources.unplannedTasksEmptyImage)
        } else {
            // A non-pending list shows only the image, with empty title and message text.
            EmptyStateWidget(
                    ImageResources.text(""),
                    ImageResources.text(""),
                    DrawableResources.unplannedTasksEmptyImage)
        }
    }

    /**
     * The extras are not used; the query depends on status alone.
     */
    override suspend fun fetchItems(repository: NoteRepository, extras: Map<String, Any?>): List<Note> {
        return repository.fetchNotes(NoteFilter.UnplannedTasksFilter(status))
    }

    // Keeps only tasks in the active status that have neither a date nor a time.
    override suspend fun buildItems(items: List<Note>, boards: Map<String, BoardInfo>, sortMode: SortOrder, locale: Locale, extras: Map<String, Any?>): List<NoteListItem> {
        // For example, a pending TASK with null date and null time passes, but the same task with
        // only a time set, or a non-task note, is dropped. The survivors are sorted by sortMode
        // and locale before being mapped to list items with their board info.
        return items.filter {
            it.type == NoteType.TASK && it.status == status && it.date == null && it.time == null
        }.sortNotes(sortMode, locale).toNoteItems(boards)
    }
}
