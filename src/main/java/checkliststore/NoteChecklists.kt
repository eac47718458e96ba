package checkliststore

import app.checklist.Checklist2
import app.checklist.ChecklistMetadata
import checklists.ChecklistMapper

/** The checklist as a note stores it (ChecklistMapper: its id, its items and the done ones). */
fun Checklist2.toNoteChecklist(): ChecklistMetadata = ChecklistMapper.map(this)
