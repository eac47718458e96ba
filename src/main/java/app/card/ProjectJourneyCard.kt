/*
 * Project card with its date span, a finished flag, journey points, milestones, and task and
 * checklist counts.
 */
package app.card

import java.time.LocalDate

data class ProjectJourneyCard(
    val title: String, val color: Long,
    val startDate: LocalDate, val endDate: LocalDate,
    val isFinished: Boolean,
    val points: List<JourneyPoint>,
    val milestones: List<Milestone>,
    val taskCount: Int, val checklistItemCount: Int
) : DashboardCard() {
    override val kind = CardKind.PROJECT_JOURNEY
}
