/*
 * Describes each kind of quick export as a parcelable value, so a chosen scope can be passed in a
 * Bundle or saved state and later turned into a query. Each scope gives a localized title and
 * description for display, an ExportFilter that selects which items are exported, and optional
 * extra CSV columns through exportItems. Fixed scopes are singleton objects, while scopes tied to
 * a user's tag or list are data classes that carry its id for the filter and its name for the
 * text. Only the title and description need a Context.
 */
package com.obnelor.reflog.features.export.quickexport

import android.content.Context
import android.os.Parcelable
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.features.export.csv.CsvExporter2
import com.obnelor.reflog.features.export.csv.NoteCountColumn
import kotlinx.parcelize.Parcelize
import l7.ExportFilter
import l7.ExportSource
import l7.ItemStatus
import l7.ItemType
import l7.ListFilter
import app.notes.export.NoteSection

sealed class ExportScope : Parcelable {

    abstract fun getTitle(context: Context): String

    abstract fun getDescription(context: Context): String

    /**
     * Every subclass implements this with a getter, so each read builds a fresh ExportFilter
     * instead of sharing one instance.
     */
    abstract val filter: ExportFilter

    /**
     * Extra CSV exporters added to the export. Scopes that do not override this, such as Tag and
     * BoardListCompletedTasks, add none.
     */
    open val exportItems: List<CsvExporter2>
        get() = listOf()

    @Parcelize
    object OpenTasks: ExportScope() {
        override fun getTitle(context: Context): String = context.getString(AppStrings.title_open_tasks)

        override fun getDescription(context: Context): String = context.getString(AppStrings.desc_export_open_tasks)

        override val filter: ExportFilter
            get() = ExportFilter(
                source = ExportSource.AllOpenTasks,
                item_type = ItemType.TASK,
                status = ItemStatus.OPEN
            )
    }

    @Parcelize
    object UnplannedTasks: ExportScope() {
        override fun getTitle(context: Context): String {
            return context.getString(AppStrings.title_unplanned_tasks)
        }

        override fun getDescription(context: Context): String = context.getString(AppStrings.desc_export_unplanned_tasks)

        /**
         * The three unplanned scopes share the Unplanned source and the is_unplanned flag. They
         * differ only in item type and status: open tasks here, then open notes and completed
         * tasks below.
         */
        override val filter: ExportFilter
            get() = ExportFilter(
                source = ExportSource.Unplanned,
                item_type = ItemType.TASK,
                status = ItemStatus.OPEN,
                list_filter = ListFilter(is_unplanned = true)
            )

        /**
         * Narrowing the type to List<NoteCountColumn> compiles because List is covariant, which
         * means NoteCountColumn is a CsvExporter2. The column it adds uses the unplanned section.
         */
        override val exportItems: List<NoteCountColumn>
            get() = listOf(NoteCountColumn(NoteSection.UNPLANNED))
    }

    @Parcelize
    object UnplannedNotes: ExportScope() {
        override fun getTitle(context: Context): String {
            return context.getString(AppStrings.title_unplanned_notes)
        }

        override fun getDescription(context: Context): String {
            return context.getString(AppStrings.desc_export_unplanned_notes)
        }

        override val filter: ExportFilter
            get() = ExportFilter(
                source = ExportSource.Unplanned,
                item_type = ItemType.NOTE,
                status = ItemStatus.OPEN,
                list_filter = ListFilter(is_unplanned = true)
            )

        override val exportItems: List<NoteCountColumn>
            get() = listOf(NoteCountColumn(NoteSection.UNPLANNED))
    }

    @Parcelize
    object UnplannedCompletedTasks: ExportScope() {
        override fun getTitle(context: Context): String {
            return context.getString(AppStrings.title_unplanned_completed_tasks)
        }

        override fun getDescription(context: Context): String {
            return context.getString(AppStrings.desc_export_unplanned_completed_tasks)
        }

        override val filter: ExportFilter
            get() = ExportFilter(
                source = ExportSource.Unplanned,
                item_type = ItemType.TASK,
                status = ItemStatus.COMPLETED,
                list_filter = ListFilter(is_unplanned = true)
            )

        override val exportItems: List<NoteCountColumn>
            get() = listOf(NoteCountColumn(NoteSection.UNPLANNED))
    }

    @Parcelize
    data class Tag(val tagId: String, val tagName: String): ExportScope() {
        override fun getTitle(context: Context): String {
            return tagName
        }

        override fun getDescription(context: Context): String {
            return context.getString(AppStrings.desc_export_tag_list, tagName)
        }

        /**
         * Sets no status or item type, so those stay at ExportFilter's defaults. The single-entry
         * tags map is keyed by tagId, with only the local id and the name filled in.
         */
        override val filter: ExportFilter
            get() = ExportFilter(
                source = ExportSource.BoardList,
                tags = mapOf(tagId to d8.Tag(tag_local_id = tagId, tag_cloud_id = null, tag_value = tagName, color = null, is_inbox = false))
            )
    }

    @Parcelize
    data class Project(val listId: String, val listTitle: String): ExportScope() {
        override fun getTitle(context: Context): String {
            return listTitle
        }

        override fun getDescription(context: Context): String {
            return context.getString(AppStrings.desc_export_open_tasks_list, listTitle)
        }

        /**
         * Limits the export to this one list through a single-element boardListIds set and to open
         * items, but sets no item type, unlike the completed-tasks scope below.
         */
        override val filter: ExportFilter
            get() = ExportFilter(
                source = ExportSource.BoardList,
                list_filter = ListFilter(boardListIds = setOf(listId)),
                status = ItemStatus.OPEN
            )

        override val exportItems: List<NoteCountColumn>
            get() = listOf(NoteCountColumn(NoteSection.PROJECT_LIST))
    }

    @Parcelize
    data class BoardListCompletedTasks(val listId: String, val listTitle: String): ExportScope() {
        override fun getTitle(context: Context): String {
            return listTitle
        }

        override fun getDescription(context: Context): String {
            return context.getString(AppStrings.desc_export_completed_tasks_list, listTitle)
        }

        override val filter: ExportFilter
            get() = ExportFilter(
                source = ExportSource.BoardList,
                item_type = ItemType.TASK,
                status = ItemStatus.COMPLETED,
                list_filter = ListFilter(boardListIds = setOf(listId))
            )
    }

}
