package checkliststore

import app.checklist.Checklist2
import app.checklist.ChecklistMetadata
import notes.ItemStatus

/** The checklist as a note stores it: its id, how many items it has and how many of them are done. */
fun Checklist2.toNoteChecklist(): ChecklistMetadata =
    ChecklistMetadata(id, items.count { !it.deleted }, items.count { !it.deleted && it.status == ItemStatus.DONE })
