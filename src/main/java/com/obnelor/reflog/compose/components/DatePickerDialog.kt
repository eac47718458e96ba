/*
 * Opens a full-screen dialog for picking a date range and converts between LocalDate, the picker's
 * UTC-midnight millis and local day bounds. showDatePicker seeds a remembered DateRangePickerState
 * with the initial dates. It then hands that state and both callbacks to DatePickerSurface. The
 * two helpers turn the picker's values into the system-zone start and end of each picked day when
 * confirm is pressed.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime

@OptIn(ExperimentalMaterial3Api::class)
@Composable
public fun showDatePicker(
    onConfirm: (Long, Long) -> Unit,
    onDismiss: () -> Unit,
    initialStartDate: LocalDate? = null,
    initialEndDate: LocalDate? = null,
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        val state = rememberDateRangePickerState(
            initialSelectedStartDateMillis = initialStartDate?.toUtcMillis(),
            initialSelectedEndDateMillis = initialEndDate?.toUtcMillis(),
        )
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.surface,
        ) {
            DatePickerSurface(onDismiss, state, onConfirm)
        }
    }
}

// The picker reports UTC midnight of the picked day; this gives the end of that day in the system zone.
internal fun toLocalEndOfDay(millis: Long): Long {
    // For day D at UTC midnight in a UTC+2 zone, this gives D 23:59:59.999999999 local, which is
    // 21:59:59.999 UTC. toEpochMilli drops the extra nanoseconds.
    return ZonedDateTime.of(
        Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate(),
        LocalTime.MAX,
        ZoneId.systemDefault(),
    ).toInstant().toEpochMilli()
}

// The picker reports UTC midnight of the picked day; this gives the start of that day in the system zone.
internal fun toLocalStartOfDay(millis: Long): Long {
    // If the zone skips midnight on that day, ZonedDateTime.of moves forward by the gap, giving
    // the first valid local instant.
    return ZonedDateTime.of(
        Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate(),
        LocalTime.MIN,
        ZoneId.systemDefault(),
    ).toInstant().toEpochMilli()
}

/**
 * Encodes a day the way the picker does, as its UTC midnight. This is the reverse of the UTC step
 * in the helpers above.
 */
private fun LocalDate.toUtcMillis(): Long {
    return atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
}
