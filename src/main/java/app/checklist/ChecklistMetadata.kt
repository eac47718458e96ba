/*
 * Pairs a checklist id with two item counts, total and completed.
 */
package app.checklist

data class ChecklistMetadata(
        val id: String,
        val total: Int,
        val completed: Int
)
