package checklists

import app.checklist.ChecklistEntry
import app.checklist.ChecklistItem
import app.checklist.replaceOrInsertItem

/**
 * The entry with the saved item in place of its earlier copy (added when the entry has none).
 */
fun removeItemFromEntry(entry: ChecklistEntry, item: ChecklistItem): ChecklistEntry = entry.replaceOrInsertItem(item)
