/*
 * Builds the top bar of the date-range picker. The close icon calls onDismiss. The single confirm
 * action reads both ends of the shared picker state and passes them to onConfirm as local
 * start-of-day and end-of-day epoch millis. It does nothing while either end is unselected.
 */
package com.obnelor.reflog.compose.components

import com.obnelor.reflog.R
import androidx.compose.material3.DateRangePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import com.obnelor.reflog.DrawableResources
import app.ui.toUiText
import com.obnelor.reflog.ResourceIds

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DatePickerConfirmAction(
    onDismiss: () -> Unit,
    state: DateRangePickerState,
    onConfirm: (Long, Long) -> Unit,
) {
    TopAppBar(
        title = toUiText(R.string.dateRangeTitle),
        navigationIconRes = DrawableResources.ic_close,
        navigationOnClick = onDismiss,
        actions = listOf(AppBarAction("confirm", DrawableResources.ic_confirm, R.string.confirmLabel)),
        onActionClick = {
            val start = state.selectedStartDateMillis
            val end = state.selectedEndDateMillis
            // Only a complete range can be confirmed.
            if (start != null && end != null) {
                // The end maps to the last instant of its day, so both the first and last picked
                // days fall wholly inside the range.
                onConfirm(toLocalStartOfDay(start), toLocalEndOfDay(end))
            }
        },
    )
}
