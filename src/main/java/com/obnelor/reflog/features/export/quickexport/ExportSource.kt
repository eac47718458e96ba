/*
 * Defines the fixed set of quick-export choices, each a Parcelable so it can be carried through a
 * Parcel between Android components. Every choice gives a title, a localized description and a
 * fresh ExportFilters for the export query, and may add CsvRowBuilder count columns; fileName is
 * built from the title. Singleton choices write one placeholder int and return the same object
 * when read. The list and tag choices write two strings and read them back in the same order.
 */
package com.obnelor.reflog.features.export.quickexport

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.export.csv.CsvNoteCounts
import com.obnelor.reflog.features.export.csv.CsvRowBuilder
import app.notes.export.NoteSection as NoteGroup
import export.filter.DateRangePreset
import export.filter.ExportFilters
import export.filter.NoteType
import export.filter.ProjectScope
import export.filter.StatusFilter
import app.tags.MiniTag

sealed class ExportSource: Parcelable {

    /**
     * Extra CSV count columns. Project, TaskInbox, Notes and CompletedTasks each return one
     * CsvNoteCounts; Inbox, Tag and BoardListCompletedTasks keep this empty default.
     */
    open fun getSources(): List<CsvRowBuilder> = emptyList()

    abstract fun getTitle(context: Context): String
    abstract fun getDescription(context: Context): String
    /**
     * Each call builds a new ExportFilters, and any field a variant does not pass keeps the
     * ExportFilters default.
     */
    abstract fun createQuery(): ExportFilters

    /**
     * The name part of the exported file: the title, with each run of characters other than
     * letters and digits turned into one underscore.
     */
    fun fileName(context: Context): String = getTitle(context).replace(Regex("[^\\p{L}\\p{N}]+"), "_")

    /**
     * Open tasks under the AllPast date preset, with no project scope and no count columns; the
     * title comes from a string resource.
     */
    object Inbox : ExportSource() {
        override fun getTitle(context: Context): String {
            return context.getString(StringRes.inbox_title)
        }

        override fun getDescription(context: Context): String {
            return context.getString(StringRes.quick_export_inbox_description)
        }

        override fun createQuery(): ExportFilters {
            return ExportFilters(
                dateRangePreset = DateRangePreset.AllPast,
                status = StatusFilter.OPEN,
                noteType = NoteType.TASK
            )
        }

        // Zero tells Parcel that the written data holds no special objects such as file
        // descriptors.
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The singleton has no state, so this int only gives createFromParcel a value to read;
            // that value is never checked.
            dest.writeInt(1)
        }

        // @JvmField inside an object makes CREATOR a static field on the Inbox class, which is
        // where the Android runtime looks for it when rebuilding a Parcelable.
        @JvmField
        val CREATOR: Parcelable.Creator<Inbox?> = object : Parcelable.Creator<Inbox?> {
            override fun createFromParcel(parcel: Parcel): Inbox {
                // Consumes the placeholder so the parcel position stays aligned with what
                // writeToParcel wrote, then returns the one Inbox instance.
                parcel.readInt()
                return Inbox
            }

            override fun newArray(size: Int): Array<Inbox?> = arrayOfNulls(size)
        }
    }

    /**
     * Open items of any note type in the list listId, with one PROJECT_LIST count column;
     * listTitle is used as given for the title.
     */
    data class Project(val listId: String, val listTitle: String): ExportSource() {
        override fun getSources(): List<CsvNoteCounts> {
            return listOf(CsvNoteCounts(NoteGroup.PROJECT_LIST))
        }

        override fun getTitle(context: Context): String {
            return listTitle
        }

        override fun getDescription(context: Context): String {
            // The localized description receives listTitle as its format argument.
            return context.getString(StringRes.quick_export_project_description, listTitle)
        }

        override fun createQuery(): ExportFilters {
            return ExportFilters(
                dateRangePreset = DateRangePreset.AllItems,
                projectScope = ProjectScope(setOf(listId)),
                status = StatusFilter.OPEN
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The order matters because createFromParcel reads listId first and listTitle second;
            // swapping these writes would swap the fields on read.
            dest.writeString(listId)
            dest.writeString(listTitle)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Project?> = object : Parcelable.Creator<Project?> {
                override fun createFromParcel(parcel: Parcel): Project {
                    // A null string in the parcel makes !! throw NullPointerException, so a
                    // Project is never rebuilt with a null id or title. The arguments are
                    // evaluated left to right, which matches the write order.
                    return Project(parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Project?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Notes carrying one tag, with status and type left at the ExportFilters defaults and no count
     * columns; tagName is the title.
     */
    data class Tag(val tagId: String, val tagName: String): ExportSource() {
        override fun getTitle(context: Context): String {
            return tagName
        }

        override fun getDescription(context: Context): String {
            return context.getString(StringRes.quick_export_tag_description, tagName)
        }

        /**
         * selectedTags is keyed by tagId, and the MiniTag is built from only the id and name, with
         * its other fields null or false.
         */
        override fun createQuery(): ExportFilters {
            return ExportFilters(
                dateRangePreset = DateRangePreset.AllItems,
                selectedTags = mapOf(tagId to MiniTag(tagId, null, tagName, null, false))
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Uses the same two-string layout as Project: id first, then name.
            dest.writeString(tagId)
            dest.writeString(tagName)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Tag?> = object : Parcelable.Creator<Tag?> {
                override fun createFromParcel(parcel: Parcel): Tag {
                    return Tag(parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Tag?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Completed tasks in the list listId, with no count columns; its parcel layout matches
     * Project's, id then title.
     */
    data class BoardListCompletedTasks(val listId: String, val listTitle: String): ExportSource() {
        override fun getTitle(context: Context): String {
            return listTitle
        }

        override fun getDescription(context: Context): String {
            return context.getString(StringRes.quick_export_board_list_completed_description, listTitle)
        }

        override fun createQuery(): ExportFilters {
            return ExportFilters(
                dateRangePreset = DateRangePreset.AllItems,
                projectScope = ProjectScope(setOf(listId)),
                status = StatusFilter.COMPLETED,
                noteType = NoteType.TASK
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(listId)
            dest.writeString(listTitle)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BoardListCompletedTasks?> =
                object : Parcelable.Creator<BoardListCompletedTasks?> {
                override fun createFromParcel(parcel: Parcel): BoardListCompletedTasks {
                    // As with Project, a missing string throws through !! instead of yielding a
                    // partly filled instance.
                    return BoardListCompletedTasks(parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<BoardListCompletedTasks?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Open tasks under the WithoutDate preset, with a ProjectScope that sets includeNoProject and
     * lists no ids, plus one UNPLANNED count column.
     */
    object TaskInbox : ExportSource() {
        override fun getSources(): List<CsvNoteCounts> {
            return listOf(CsvNoteCounts(NoteGroup.UNPLANNED))
        }

        override fun getTitle(context: Context): String {
            return context.getString(StringRes.task_inbox_title)
        }

        override fun getDescription(context: Context): String {
            return context.getString(StringRes.quick_export_task_inbox_description)
        }

        override fun createQuery(): ExportFilters {
            return ExportFilters(
                dateRangePreset = DateRangePreset.WithoutDate,
                projectScope = ProjectScope(includeNoProject = true),
                status = StatusFilter.OPEN,
                noteType = NoteType.TASK
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Placeholder only; CREATOR below reads it and discards it.
            dest.writeInt(1)
        }

        /**
         * Static CREATOR for TaskInbox; reading returns the singleton, so a round trip keeps ===
         * identity.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TaskInbox?> = object : Parcelable.Creator<TaskInbox?> {
            override fun createFromParcel(parcel: Parcel): TaskInbox {
                parcel.readInt()
                return TaskInbox
            }

            override fun newArray(size: Int): Array<TaskInbox?> = arrayOfNulls(size)
        }
    }

    /**
     * Differs from TaskInbox only in filtering for NoteType.NOTE instead of tasks; the date
     * preset, scope, status and UNPLANNED count column are the same.
     */
    object Notes : ExportSource() {
        override fun getSources(): List<CsvNoteCounts> {
            return listOf(CsvNoteCounts(NoteGroup.UNPLANNED))
        }

        override fun getTitle(context: Context): String {
            return context.getString(StringRes.notes_title)
        }

        override fun getDescription(context: Context): String {
            return context.getString(StringRes.quick_export_notes_description)
        }

        override fun createQuery(): ExportFilters {
            return ExportFilters(
                dateRangePreset = DateRangePreset.WithoutDate,
                projectScope = ProjectScope(includeNoProject = true),
                status = StatusFilter.OPEN,
                noteType = NoteType.NOTE
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Notes?> = object : Parcelable.Creator<Notes?> {
            override fun createFromParcel(parcel: Parcel): Notes {
                parcel.readInt()
                return Notes
            }

            override fun newArray(size: Int): Array<Notes?> = arrayOfNulls(size)
        }
    }

    /**
     * Uses the same scope, date preset, type and UNPLANNED count column as TaskInbox, but with
     * StatusFilter.COMPLETED it lists finished undated tasks.
     */
    object CompletedTasks : ExportSource() {
        override fun getSources(): List<CsvNoteCounts> {
            return listOf(CsvNoteCounts(NoteGroup.UNPLANNED))
        }

        override fun getTitle(context: Context): String {
            return context.getString(StringRes.completed_tasks_title)
        }

        override fun getDescription(context: Context): String {
            return context.getString(StringRes.quick_export_completed_tasks_description)
        }

        override fun createQuery(): ExportFilters {
            return ExportFilters(
                dateRangePreset = DateRangePreset.WithoutDate,
                projectScope = ProjectScope(includeNoProject = true),
                status = StatusFilter.COMPLETED,
                noteType = NoteType.TASK
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Placeholder int, consumed by createFromParcel so that reads stay in step.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CompletedTasks?> = object : Parcelable.Creator<CompletedTasks?> {
            // Reads and drops the placeholder, then returns the shared CompletedTasks instance.
            override fun createFromParcel(parcel: Parcel): CompletedTasks {
                parcel.readInt()
                return CompletedTasks
            }

            override fun newArray(size: Int): Array<CompletedTasks?> = arrayOfNulls(size)
        }
    }
}
