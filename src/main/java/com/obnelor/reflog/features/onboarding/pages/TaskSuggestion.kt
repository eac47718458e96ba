/*
 * Pairs a suggestion id with the string resource for its label.
 */
package com.obnelor.reflog.features.onboarding.pages

internal data class TaskSuggestion(val id: String, val titleRes: Int)
