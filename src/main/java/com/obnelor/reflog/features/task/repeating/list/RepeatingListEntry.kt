/*
 * Three stateless header markers under one sealed Action type, so a when over them is exhaustive.
 */
package com.obnelor.reflog.features.task.repeating.list

import actions.Action
sealed class RepeatingListEntry: Action {
    object TodayHeader: RepeatingListEntry()
    object UpcomingHeader : RepeatingListEntry()
    object ExpiredHeader : RepeatingListEntry()
}
