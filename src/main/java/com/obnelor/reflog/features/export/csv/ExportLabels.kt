/*
 * Maps export fields and note values to the text shown in the CSV. Column headers come from string
 * resources chosen per NoteField, and cell text from the kind of NoteValue, with status and
 * priority read from resources and plain text used unchanged.
 */
package com.obnelor.reflog.features.export.csv

import com.obnelor.reflog.R
import com.obnelor.reflog.utils.ResourceProvider
import app.notes.export.NoteField
import app.notes.export.NoteValue
import note.ItemStatus
import priority.iconRes

/**
 * The when covers every NoteField, so a new field must get a label here before this compiles.
 */
fun NoteField.getColumnLabelRes(): Int {
    return when (this) {
        NoteField.TITLE -> R.string.title
        NoteField.TYPE -> R.string.type
        NoteField.PROJECT -> R.string.project
        NoteField.TAGS -> R.string.tags
        NoteField.STATUS -> R.string.status
        NoteField.PRIORITY -> R.string.priority
        NoteField.CREATED -> R.string.created
        NoteField.COMPLETED -> R.string.completed
        NoteField.DUE -> R.string.due
        NoteField.NOTES -> R.string.notes
        NoteField.CHECKLIST_PROGRESS -> R.string.checklist_progress_column
    }
}

/**
 * Status and priority are turned into localized strings, while text values are written unchanged.
 */
fun NoteValue.getCellText(resources: ResourceProvider): String {
    return when (this) {
        is NoteValue.StatusValue -> getStatusText(statusValue, resources)
        is NoteValue.PriorityValue -> resources.getString(iconRes(priorityValue))
        is NoteValue.TextValue -> textValue
    }
}

private fun getStatusText(
    status: ItemStatus,
    provider: ResourceProvider
): String {
    return when (status) {
        ItemStatus.PENDING -> provider.getString(R.string.status_pending)
        ItemStatus.DONE -> provider.getString(R.string.status_done)
        ItemStatus.CANCELLED -> provider.getString(R.string.status_cancelled)
    }
}
