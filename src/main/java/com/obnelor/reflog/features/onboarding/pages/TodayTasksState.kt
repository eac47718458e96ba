/*
 * Immutable state for onboarding's today-tasks page; each field defaults to empty or false.
 */
package com.obnelor.reflog.features.onboarding.pages

data class TodayTasksState(
    val selectedIds: Set<String> = emptySet(),
    val customTasks: List<String> = emptyList(),
    val titles: List<String> = emptyList(),
    val enabled: Boolean = false
)
