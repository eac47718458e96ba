/*
 * The CSV export screen: rows for the date range, projects, priorities and tags, segments for
 * status, type and sort order, the number of matching items and the export button. The sheets
 * lock the choices a free user may not make; tapping a locked one calls the matching gate
 * callback (onDateRange, onProjectScope, onLockedProjects, onPriority) instead.
 */
package com.obnelor.reflog.features.export

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.priority.DateRangeOptionsBottomSheet
import app.priority.PriorityPickerSheet
import app.priority.ProjectPickerSheet
import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.getWeekStart
import export.filter.DateRangePreset
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * Stateless over ExportState: every filter change leaves as a FilterAction through dispatchAction,
 * and only the four sheet-open flags live here. The gate callbacks are never called by this screen
 * itself; each is handed to the sheet that holds the locked rows, so a free user's tap on a locked
 * choice reaches the caller instead of changing a filter.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExportContent(
    state: ExportState,
    dispatchAction: (FilterAction) -> Unit,
    onBack: () -> Unit,
    onOpenColumns: () -> Unit,
    onProjectScope: () -> Unit,
    onLockedProjects: () -> Unit,
    onPriority: () -> Unit,
    onDateRange: () -> Unit,
    updateCount: Int,
) {
    // A new updateCount means the gate opened a purchase screen: every sheet starts closed again.
    val showDateRangeSheet = remember(updateCount) { mutableStateOf(false) }
    val showCustomRange = remember(updateCount) { mutableStateOf(false) }
    val showProjectSheet = remember(updateCount) { mutableStateOf(false) }
    val showPrioritySheet = remember(updateCount) { mutableStateOf(false) }
    val filters = state.filters
    val preset = filters.dateRangePreset

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
            Text(stringResource(R.string.csv_export_title), style = MaterialTheme.typography.titleLarge)
        }
        // Uses the current clock in the device zone and the device's week start; the result is
        // null when the preset gives neither bound, and then the row shows the preset's label
        // alone, otherwise the label followed by the range in parentheses.
        val range = preset.formatDateRange(
            ZonedDateTime.now(),
            LocalContext.current.getWeekStart(),
            DateFormatter.getInstance(),
            stringResource(R.string.export_range_until),
            stringResource(R.string.export_range_from)
        )
        val presetLabel = stringResource(preset.toLabelRes())
        // No reset callback and an empty label: showSettingRow adds its clear button only when
        // onReset is non-null, so this row has none and the range changes only through its sheet.
        showSettingRow(
            stringResource(StringRes.date_range_title),
            if (range == null) presetLabel else "$presetLabel ($range)",
            { showDateRangeSheet.value = true },
            null,
            ""
        )
        // Each call returns a composable function that the trailing () invokes at once, placing
        // the sections in this order; project and priority get the flags that open their sheets
        // below.
        ProjectFilterContent(state, dispatchAction, showProjectSheet)()
        PriorityFilterContent(state, dispatchAction, showPrioritySheet)()
        TagFilterContent(state, onOpenColumns, dispatchAction)()
        StatusFilterSection(state, dispatchAction)()
        TypeFilterSection(state, dispatchAction)()
        SortOptionSection(state, dispatchAction)()

        // While the preview loads the text is empty rather than a stale number; a null count after
        // loading shows as zero.
        Text(
            if (state.previewLoading) "" else stringResource(R.string.export_item_count, state.previewCount ?: 0),
            Modifier.padding(vertical = 8.dp)
        )
        // ResetFilters is the action on which the view model writes and shares the file.
        Button(
            onClick = { dispatchAction(FilterAction.ResetFilters) },
            enabled = !state.exporting,
            modifier = Modifier.fillMaxWidth()
        ) {
            IconLabelContent()
            FirstButtonContent()
        }
        if (state.showNudge) {
            Text(stringResource(R.string.export_nudge), Modifier.padding(top = 16.dp))
            TextButton(onClick = { dispatchAction(FilterAction.ClearFilters) }) { TextButtonContent() }
        }
    }

    // The premium flag decides which presets the sheet locks; a pick dispatches SetDateRange
    // directly, while a custom range request only raises showCustomRange, so the picker dialog
    // below is composed with this flag left unchanged.
    if (showDateRangeSheet.value) {
        DateRangeOptionsBottomSheet(
            selected = preset,
            hasPremiumDateRange = state.premiumUser,
            onSelect = { dispatchAction(FilterAction.SetDateRange(it)) },
            onLockedRowTapped = onDateRange,
            onCustomRangeRequested = { showCustomRange.value = true },
            onDismissRequest = { showDateRangeSheet.value = false }
        )
    }
    if (showCustomRange.value) {
        // Remembered inside the if, so the picker state is dropped when the dialog closes and each
        // opening starts with no selection.
        val pickerState = rememberDateRangePickerState()
        DatePickerDialog(
            onDismissRequest = { showCustomRange.value = false },
            confirmButton = {
                TextButton(onClick = {
                    val start = pickerState.selectedStartDateMillis
                    val end = pickerState.selectedEndDateMillis
                    if (start != null && end != null) {
                        // The picker gives UTC midnights: the range runs from the first day's start
                        // to the last day's end, in this device's zone.
                        val zone = ZoneId.systemDefault()
                        // The picker's millis are UTC midnights, so they are turned into dates in
                        // UTC before the device zone is applied; reading them in a zone west of
                        // UTC would land on the previous day.
                        fun day(millis: Long) = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                        val from = day(start).atStartOfDay(zone).toInstant().toEpochMilli()
                        // The end is the start of the next local day minus one millisecond, which
                        // also covers days of 23 or 25 hours; picking one day yields 00:00:00.000
                        // to 23:59:59.999 of that day in the device zone. With either end unset
                        // nothing is dispatched, but the dialog still closes.
                        val to = day(end).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1
                        dispatchAction(FilterAction.SetDateRange(DateRangePreset.Custom(from, to)))
                    }
                    showCustomRange.value = false
                }) { Text(stringResource(StringRes.done)) }
            }
        ) { DateRangePicker(pickerState) }
    }
    // The no-project row is offered only to premium users; the multiple row's tap goes to
    // onProjectScope and a locked row's to onLockedProjects, while other scope changes dispatch
    // SetProjectScope.
    if (showProjectSheet.value) {
        ProjectPickerSheet(
            projects = state.availableProjects,
            scope = filters.projectScope,
            includeNoProject = state.premiumUser,
            onScopeChange = { dispatchAction(FilterAction.SetProjectScope(it)) },
            onMultipleRowSelected = onProjectScope,
            onLockedRowTapped = onLockedProjects,
            onDismissRequest = { showProjectSheet.value = false }
        )
    }
    // The sheet is marked locked for a free user; its locked taps go to onPriority, and other
    // changes dispatch SetPriorities.
    if (showPrioritySheet.value) {
        PriorityPickerSheet(
            selected = filters.priorities,
            locked = !state.premiumUser,
            onSelectionChange = { dispatchAction(FilterAction.SetPriorities(it)) },
            onLockedRowTapped = onPriority,
            onDismissRequest = { showPrioritySheet.value = false }
        )
    }
}
