/*
 * Draws a bar chart of stats items and keeps the selected bar index in a MutableState shared with
 * the caller. A tap writes its index into selectedState, and the first non-null selection sets
 * loggedState so onBarSelected fires once while that flag stays true.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.features.statspage.ui.charts.BarItems

private class BarChartContent(
    private val items: List<StatsItem>,
    private val total: Long,
    private val loggedState: MutableState<Boolean>,
    private val onBarSelected: () -> Unit,
    private val selectedState: MutableState<Int?>,
) {
    @Composable
    fun renderBarChart() {
        // Reading the state's value here makes this composable recompose whenever the selection
        // changes.
        val selected: Int? = selectedState.value
        // The selection callback is kept across recompositions while the logged state and callback stay the same.
        val onSelected: (Int?) -> Unit = remember(loggedState, onBarSelected) {
            { idx: Int? ->
                handleBarSelected(onBarSelected, selectedState, loggedState, idx)
            }
        }
        BarItems(
            items,
            total,
            selected,
            onSelected,
            PaddingValues(
                horizontal = 20.dp,
            ),
        )
    }

    // Stores the selection and reports only the first non-null selection.
    private fun handleBarSelected(
        onBarSelected: () -> Unit,
        selectedState: MutableState<Int?>,
        loggedState: MutableState<Boolean>,
        idx: Int?,
    ) {
        selectedState.value = idx
        // A null index still clears the selection above but never reports; once logged, later taps
        // only move the selection.
        if (idx == null || loggedState.value) return
        loggedState.value = true
        onBarSelected.invoke()
    }
}
