/*
 * Immutable today-tasks page state; collections default to empty and enabled to false.
 */
package com.obnelor.reflog.features.onboarding.pages

data class OnboardingTodayTasksState(
        val selectedIds: Set<String> = emptySet(),
        val customTasks: List<String> = emptyList(),
        val resolvedTitles: List<String> = emptyList(),
        val enabled: Boolean = false
)
