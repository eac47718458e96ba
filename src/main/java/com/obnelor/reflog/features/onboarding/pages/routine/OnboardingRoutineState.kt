/*
 * Holds the suggestions to list and the selected one; both default to empty.
 */
package com.obnelor.reflog.features.onboarding.pages.routine

data class OnboardingRoutineState(
    val suggestions: List<RoutineSuggestion> = emptyList(),
    val selected: RoutineSuggestion? = null
)
