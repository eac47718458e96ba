package app.stats

import app.dashboard.ProjectJourneyCard
import java.time.LocalDate

/**
 * Per-project slice of the stats payload: the shared [journey] summary plus
 * completion counts and the trailing 30-day buckets.
 */
data class ProjectStats(
    val id: String,
    val title: String,
    val color: Long,
    /** The journey's start when there is one, else the earliest completion date.
     *  Null when there is neither. */
    val startDate: LocalDate?,
    /** Distinct days with ≥1 completed task or checklist item. */
    val activeDays: Int,
    val taskCount: Int,
    val checklistItemCount: Int,
    /** The shared milestone feed; may be null. */
    val journey: ProjectJourneyCard?,
    val last30: List<StatsBucket>,
) {
    /** Sum of the counts in [last30]. */
    val totalBucketCount: Int get() = last30.sumOf { it.count }

    /** True when no completed task or checklist item was counted. */
    val hasNoTasks: Boolean get() = taskCount == 0 && checklistItemCount == 0
}
