/*
 * Carries the StreakCalculator result: completion count, checklist count and daily buckets.
 */
package app.stats

@ConsistentCopyVisibility
data class WorkspaceStats internal constructor(
    val completed: Int,
    val checklistItems: Int,
    val buckets: List<StatsBucket>,
)
