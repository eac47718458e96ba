/*
 * Three fixed non-data rows of the repeating list, each a singleton object usable as an Action.
 */
package com.obnelor.reflog.features.task.repeating.list

import actions.Action

sealed class RepeatingListRowType:  Action {
    object HeaderRow: RepeatingListRowType()

    object FooterRow: RepeatingListRowType()

    object SpacerRow: RepeatingListRowType()
}
