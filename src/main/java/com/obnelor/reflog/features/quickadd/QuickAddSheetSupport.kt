/*
 * Settings, limits and events of the quick add sheet, its host and its view model: whether the
 * attribute chips show their labels, the rotating placeholder of the title field, whether one more
 * project may be created from the typed title, the default board, and the sheet's own analytics.
 */
package com.obnelor.reflog.features.quickadd

import analytics.AnalyticsEvents
import app.journey.UserJourneyTracker
import app.logging.Event
import com.obnelor.reflog.base.ResultBus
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

/** The board last opened on the board screen; each opening of the sheet replaces it with the opening screen's board (or none). */
internal fun SettingsPreferences.defaultBoardId(): String? = UserJourneyTracker.getInstance().getAuthToken()

/** Tells the repeating task list to reload (the list reloads on a positive synced count). */
internal fun ResultBus.Companion.notifyRepeatingTasksChanged() =
    getFirstInstance().publish("repeating_tasks_synced", 1)

/** The sheet opened with the note type chosen. */
internal fun AnalyticsEvents.quickAddNoteSelected() = Event("quick_add_note_selected")

/** The type ("note" or "task") chosen in the sheet. */
internal fun AnalyticsEvents.quickAddTypeSelected(noteType: String) = Event("quick_add_type_selected")
    .put("note_type", noteType)

/** The help sheet opened from the quick add sheet. */
internal fun AnalyticsEvents.quickAddInfoOpened() = Event("quick_add_info_opened")
