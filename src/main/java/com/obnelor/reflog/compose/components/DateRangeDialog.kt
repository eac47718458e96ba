/*
 * Shows a full-width dialog that lets the user pick a date range and reports it as
 * epoch-millisecond bounds. Optional initial dates become UTC-midnight millis to seed a remembered
 * picker state. The top bar's single action reads both selected bounds from that state. It then
 * converts each from the picker's UTC-day convention to the start or end of the same calendar day
 * in the device zone before calling onConfirm.
 */
package com.obnelor.reflog.compose.components

import com.obnelor.reflog.R
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.DrawableResources
import app.ui.toUiText
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * Date range selector backed by the Material DateRangePicker. Confirms produce
 * epoch-millisecond bounds in the device's default zone, with start clamped to
 * beginning of day and end clamped to end of day.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DateRangeDialog(
    onConfirm: (Long, Long) -> Unit,
    onDismiss: () -> Unit,
    initialStart: LocalDate? = null,
    initialEnd: LocalDate? = null
) {
    // Turning off the platform default width lets the content fill the window width; any dismiss
    // request goes straight to onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The state is remembered inside the dialog content, so selections persist across
        // recompositions while it stays shown; a null initial date leaves that bound unselected.
        val datePickerState = rememberDateRangePickerState(
            initialSelectedStartDateMillis = initialStart?.toUtcMillis(),
            initialSelectedEndDateMillis = initialEnd?.toUtcMillis(),
        )

        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surface
        ) {
            // The action click ignores which action was tapped. onConfirm fires only when both
            // start and end are selected, so with one bound missing nothing happens. This code
            // never calls onDismiss after confirming.
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = toUiText(R.string.date_range_dialog_title),
                        navigationIconRes = DrawableResources.ic_close,
                        navigationOnClick = onDismiss,
                        actions = listOf(AppBarAction("confirm", DrawableResources.ic_confirm, R.string.add)),
                        onActionClick = { _ ->
                            datePickerState.selectedStartDateMillis?.let { start ->
                                datePickerState.selectedEndDateMillis?.let { end ->
                                    onConfirm(start.toStartOfDayMillis(), end.toEndOfDayMillis())
                                }
                            }
                        },
                    )
                },
                containerColor = MaterialTheme.colorScheme.surface
            ) { padding ->
                DateRangePicker(
                    state = datePickerState,
                    modifier = Modifier.padding(padding),
                )
            }
        }
    }
}

// The picker works in UTC millis; the selected date's end of day in the device zone.
private fun Long.toEndOfDayMillis(): Long =
    ZonedDateTime.of(
        Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC).toLocalDate(),
        LocalTime.MAX,
        ZoneId.systemDefault()
    ).toInstant().toEpochMilli()

// The picker works in UTC millis; the selected date's start of day in the device zone.
private fun Long.toStartOfDayMillis(): Long =
    ZonedDateTime.of(
        Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC).toLocalDate(),
        LocalTime.MIN,
        ZoneId.systemDefault()
    ).toInstant().toEpochMilli()

/**
 * Midnight in UTC matches the picker's convention, so the calendar day survives the round trip. In
 * a UTC+5:30 zone, toStartOfDayMillis then returns this value minus 19,800,000 ms.
 */
private fun LocalDate.toUtcMillis(): Long = atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
