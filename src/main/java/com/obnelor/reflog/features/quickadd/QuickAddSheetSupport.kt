/*
 * Settings and limits the quick add sheet and its host read: whether the attribute chips show
 * their labels, the rotating placeholder of the title field, and whether one more project may be
 * created from the typed title.
 */
package com.obnelor.reflog.features.quickadd

import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.board.ProjectLimits
import guard.FeatureGuard
import premium.PremiumFeature
import projects.Project

private const val PLACEHOLDER_INDEX_KEY = "quick_add_placeholder_index"

/** The task settings' "quick add chip labels" switch. */
internal fun SettingsPreferences.showAllQuickAddChips(): Boolean = isQuickAddChipLabelsEnabled()

/** The placeholder to show this time, out of [count]; the next opening shows the following one. */
internal fun SettingsPreferences.nextQuickAddPlaceholderIndex(count: Int): Int {
    if (count <= 0) return 0
    val index = getInt(PLACEHOLDER_INDEX_KEY, 0).mod(count)
    putInt(PLACEHOLDER_INDEX_KEY, (index + 1) % count)
    return index
}

/** Free users may create projects up to the free-project limit; the gate answers through [onChecked]. */
internal fun checkCanCreateProject(featureGuard: FeatureGuard, projects: Collection<Project>, onChecked: (Boolean) -> Unit) {
    val underLimit = projects.size < ProjectLimits.clampProjectLimit(ProjectLimits.getFreeProjectsLimit())
    featureGuard.validate(PremiumFeature.CREATE_PROJECT, underLimit, onChecked)
}
