/*
 * Groups task rows into an active list and an ended list.
 */
package com.obnelor.reflog.features.task.repeating.list

data class RepeatingTaskSections(
    val active: List<RepeatingTaskRow>,
    val ended: List<RepeatingTaskRow>,
)
