/*
 * Splits reminder item states into active and ended lists.
 */
package com.obnelor.reflog.features.reminders.list

data class ReminderSections(
    val active: List<ReminderItemState>,
    val ended: List<ReminderItemState>
)
