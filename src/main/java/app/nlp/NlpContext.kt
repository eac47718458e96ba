/*
 * Carries the settings for one parse call: language, the reference date handed to the reminder and
 * date parsers, known tags and projects, and any date already chosen.
 */
package app.nlp

import app.tags.MiniTag
import app.sorting.Project
import java.time.LocalDate

data class NlpContext(
    val locale: Language = Language.EN,
    val referenceDate: LocalDate = LocalDate.now(),
    val tags: List<MiniTag> = emptyList(),
    val projects: List<Project> = emptyList(),
    val availableProjects: List<Project> = emptyList(),
    val preselectedDate: LocalDate? = null
)
