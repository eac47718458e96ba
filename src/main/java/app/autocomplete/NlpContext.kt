/*
 * Holds the inputs a parse needs: the locale (default English), the reference date (default
 * today), tags and projects. Constructor fields are private and read through get-only properties,
 * while preselectedDate is public directly.
 */
package app.autocomplete

import app.sorting.Project
import app.tags.MiniTag
import org.threeten.bp.LocalDate

data class NlpContext(
    private val locale: AppLanguage = AppLanguage.EN,
    private val referenceDate: LocalDate = LocalDate.now(),
    private val tags: List<MiniTag> = emptyList(),
    private val projects: List<Project> = emptyList(),
    private val availableProjects: List<Project> = emptyList(),
    val preselectedDate: LocalDate? = null
) {
    val localeValue: AppLanguage get() = locale
    val referenceDateValue: LocalDate get() = referenceDate
    val tagList: List<MiniTag> get() = tags
    val projectList: List<Project> get() = projects
    val availableProjectList: List<Project> get() = availableProjects
}
