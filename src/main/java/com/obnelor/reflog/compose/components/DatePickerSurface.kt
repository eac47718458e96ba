/*
 * Lays out the picker screen in a Scaffold, with DatePickerConfirmAction as the top bar and
 * DatePickerContent as the body. Both receive the same DateRangePickerState, and the scaffold
 * padding is passed on to offset the picker.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.material3.DateRangePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DatePickerSurface(
    onDismiss: () -> Unit,
    state: DateRangePickerState,
    onConfirm: (Long, Long) -> Unit,
) {
    Scaffold(
        topBar = { DatePickerConfirmAction(onDismiss, state, onConfirm) },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->
        DatePickerContent(state, padding)
    }
}
