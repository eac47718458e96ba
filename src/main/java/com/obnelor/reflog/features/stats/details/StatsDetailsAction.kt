/*
 * Actions sent to the stats details view model: one-time setup with week start and palette, and
 * range changes.
 */
package com.obnelor.reflog.features.stats.details

import actions.Action
import app.theme.ColorPalette
import java.time.DayOfWeek

sealed class StatsDetailsAction: Action {
    data class Initialize(val weekStart: DayOfWeek, val palette: ColorPalette): StatsDetailsAction()
    data class UpdateRange(val range: DateRange): StatsDetailsAction()
}
