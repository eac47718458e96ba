package app.export

/**
 * Represents the set of projects selected for filtering.
 *
 * @property selectedListIds IDs of the specific projects to include.
 * @property includeNoProject Whether to include items that do not belong to any project.
 */
data class ProjectScope(
    val selectedListIds: Set<String> = emptySet(),
    val includeNoProject: Boolean = false
)
