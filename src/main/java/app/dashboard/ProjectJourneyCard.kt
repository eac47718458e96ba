/*
 * Summarises one project from startDate to endDate by combining JourneyPoint samples and Milestone
 * markers with task and checklist counts.
 */
package app.dashboard

import java.time.LocalDate

data class ProjectJourneyCard(
    val title: String,
    val color: Long,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val isFinished: Boolean,
    val points: List<JourneyPoint>,
    val milestones: List<Milestone>,
    val taskCount: Int,
    val checklistItemCount: Int,
) : Card() {
    override val type = CardType.PROJECT_JOURNEY
}
