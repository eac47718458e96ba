/*
 * Pairs a checklist id with the items grouped under it.
 */
package app.checklist

data class ChecklistEntry(
    val id: String,
    val items: List<ChecklistItem>
)
