/*
 * Carries user usage figures; counts default to -1 and the flag to null.
 */
package com.obnelor.reflog.features.note

data class FeatureGuardData(
    val userAgeInDays: Int = -1,
    val totalReminders: Int = -1,
    val totalRepeatingTasks: Int = -1,
    val hasCreated3TasksOrNotes: Boolean? = null
)
