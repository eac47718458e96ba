/*
 * Maps export columns and values to the localized text written into the CSV: column labels for the
 * header row and display strings for each cell.
 */
package com.obnelor.reflog.features.export.csv

import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.ResourceProvider
import app.notes.export.NoteField as ExportColumn
import app.notes.export.NoteValue as ExportValue
import app.reminders.priority.toStringRes
import notes.ItemStatus as TaskStatus

/**
 * The when has no else branch, so a new ExportColumn entry won't compile until it gets a label
 * here.
 */
fun ExportColumn.columnLabelResId(): Int = when (this) {
    ExportColumn.TITLE -> StringRes.export_column_title
    ExportColumn.TYPE -> StringRes.export_column_type
    ExportColumn.PROJECT -> StringRes.export_column_project
    ExportColumn.TAGS -> StringRes.export_column_tags
    ExportColumn.STATUS -> StringRes.export_column_status
    ExportColumn.PRIORITY -> StringRes.export_column_priority
    ExportColumn.CREATED -> StringRes.export_column_created
    ExportColumn.COMPLETED -> StringRes.export_column_completed
    ExportColumn.DUE -> StringRes.export_column_due
    ExportColumn.NOTES -> StringRes.export_column_notes
    ExportColumn.CHECKLIST_PROGRESS -> StringRes.export_column_checklist_progress
}

/**
 * Plain text passes through unchanged, while status and priority are resolved to localized strings
 * through the resource provider.
 */
fun ExportValue.displayText(resources: ResourceProvider): String = when (this) {
    is ExportValue.Text -> this.text
    is ExportValue.Status -> statusText(this.status, resources)
    is ExportValue.Priority -> resources.getString(this.priority.toStringRes())
}

/**
 * Each task status maps to its own string resource.
 */
private fun statusText(status: TaskStatus, resources: ResourceProvider): String = when (status) {
    TaskStatus.PENDING -> resources.getString(StringRes.status_pending)
    TaskStatus.DONE -> resources.getString(StringRes.status_done)
    TaskStatus.CANCELLED -> resources.getString(StringRes.status_cancelled)
}
