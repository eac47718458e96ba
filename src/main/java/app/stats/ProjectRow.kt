package app.stats

/**
 * A per-project row with the project's count inside the selected range and its total.
 */
data class ProjectRow(
    val id: String,
    val title: String,
    val color: Long,
    val inRange: Int,
    val total: Int,
)
