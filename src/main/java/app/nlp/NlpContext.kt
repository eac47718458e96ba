package app.nlp

import app.tags.Tag2
import app.project.Project
import java.time.LocalDate

/**
 * NlpParser matches project tokens against availableProjects and tag tokens against tags.
 */
data class NlpContext(
    val locale: Language = Language.EN,
    val referenceDate: LocalDate = LocalDate.now(),
    val tags: List<Tag2> = emptyList(),
    val projects: List<Project> = emptyList(),
    val availableProjects: List<Project> = emptyList(),
    val preselectedDate: LocalDate? = null
)
