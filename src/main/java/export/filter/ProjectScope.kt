/*
 * Holds the chosen project list ids and whether items without a project count.
 */
package export.filter

data class ProjectScope(
    val selectedListIds: Set<String> = emptySet(),
    val includeNoProject: Boolean = false
)
