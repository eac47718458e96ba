/*
 * Shows the Material 3 DateRangePicker bound to the caller's state, which the top bar also reads.
 * Whatever is selected here is what confirm sends. The scaffold padding keeps the picker clear of
 * that bar.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.DateRangePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DatePickerContent(state: DateRangePickerState, padding: PaddingValues) {
    DateRangePicker(
        state = state,
        modifier = Modifier.padding(padding),
    )
}
