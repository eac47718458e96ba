/*
 * Builds the date-range row of the export screen. It reads the current range from the view model's
 * state, formats it relative to the present moment and the device's week start, and hands the
 * texts plus an opener to SelectionSheet. Opening only sets the shared visibility flag to true,
 * and the sheet itself is shown by whatever observes that flag.
 */
package com.obnelor.reflog.features.export

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.getWeekStart
import java.time.ZonedDateTime

internal class DateRangeSheetContent(private val viewModel: ReviewViewModel, private val context: Context, private val showDateRangeSheet: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    private fun drawContent() {
        val title = stringResource(AppStrings.dateRangeTitle)
        val it = stringResource(getDateRangeLabelRes(viewModel.state.dateRange))
        // With no keys, the lambda created on first composition is reused across recompositions.
        val onOpen = remember { { openDateRangeSheet(showDateRangeSheet) } }

        val dateRange = viewModel.state.dateRange
        // The time is read again on every recomposition, so relative labels such as today or
        // yesterday follow the clock at the moment of drawing.
        val now = ZonedDateTime.now()
        val summary = formatDateRange(
            range = dateRange,
            today = now,
            weekStart = getWeekStart(context),
            formatter = DateFormatter.getInstance(),
            todayLabel = stringResource(AppStrings.today),
            yesterdayLabel = stringResource(AppStrings.yesterday)
        )
        SelectionSheet(
            title = title,
            summary = it,
            onOpen = onOpen,
            emptyLabel = summary
        )
    }

    internal companion object {
        private fun openDateRangeSheet(showDateRangeSheet: MutableState<Boolean>) {
            setDateRangeSheetVisible(showDateRangeSheet, true)
        }
    }
}
