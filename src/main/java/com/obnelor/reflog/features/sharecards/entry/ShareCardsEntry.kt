/*
 * Builds the bottom sheet for sharing a monthly habit-grid card. A HabitGridViewModel is created
 * once for the sheet and loads its initial state after the first composition. The same instance
 * feeds the preview canvas, the export button, month navigation and a habit picker that keeps
 * between one and five habits selected. Exporting runs on the composition's coroutine scope: it
 * writes the card image to a file named after the current month, shares that file, then reports
 * the save back to the state. A local flag shows an inline text editor next to the sheet.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository as ShareCardsLoader
import com.obnelor.reflog.features.sharecards.export.ShareCardExporter
import com.obnelor.reflog.features.sharecards.export.ShareFileNamer

import app.card.CardKind
import androidx.compose.material3.ExperimentalMaterial3Api
import com.obnelor.reflog.features.sharecards.entry.ShareCardPreview as ShareCardCanvasView
import com.obnelor.reflog.features.sharecards.entry.ShareCardShareButton as ShareCardsPrimaryActions
import com.obnelor.reflog.features.sharecards.entry.ShareCardAppearanceOptions as ShareCardsHeader
import com.obnelor.reflog.features.sharecards.entry.ShareCardTextOption as ShareCardsTweakActions
import com.obnelor.reflog.features.sharecards.entry.TextCardEditorScreen as InlineTextEditor
import com.obnelor.reflog.features.sharecards.entry.ShareCardOptionsDivider as ShareCardOptionDivider
import com.obnelor.reflog.features.sharecards.entry.WeekNavigator as ShareCardsMonthHeader
import app.dashboard.HabitRow

import java.time.format.DateTimeFormatter

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ShareCardSheet(
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A background luminance below 0.5 counts as dark. Pure black has luminance 0 and gives true;
    // white has luminance 1 and gives false.
    val isDarkBackground = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // remember has no keys, so the view model is built only once while the sheet stays composed.
    // The scope it receives comes from rememberCoroutineScope, which is cancelled when this
    // composable leaves composition.
    val state = remember {
        HabitGridViewModel(
            ShareCardsLoader(context.applicationContext),
            ShareCardState(CardKind.HABIT_GRID, SettingsPreferences.getInstance()),
            ReflogApp.getInstance().getInitializers(),
            scope
        )
    }
    // The Unit key makes this run only once, on entry. The isDarkBackground value captured at that
    // moment is the one used, so a later theme change does not trigger another load.
    LaunchedEffect(Unit) {
        state.loadInitialState(isDarkBackground)
    }

    var showTextEditor by remember { mutableStateOf(false) }

    // The editor is composed beside the bottom sheet, not inside it, and only while the flag is
    // set. Its onHide callback clears the flag so it disappears again.
    if (showTextEditor) {
        InlineTextEditor(
            style = state.overrideStyle,
            card = state.card,
            onHide = { showTextEditor = false }
        )
    }
    ReflogModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberShareSheetState()
    ) {
        Text(
            text = stringResource(R.string.share_cards_title),
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier
                .padding(horizontal = 24.dp)
        )

        // Each slot lambda reads the view model's properties when the slot composes. The hint
        // string is only resolved when showHint is true; otherwise the canvas receives null.
        val headerContent: @Composable (Modifier) -> Unit = { modifier ->
            ShareCardCanvasView(
                state.card,
                state.overrideStyle,
                isDarkBackground,
                if (state.showHint) stringResource(R.string.share_cards_hint) else null,
                modifier
            )
        }

        val actionsContent: @Composable () -> Unit = {
            ShareCardsPrimaryActions(
                style = state.overrideStyle,
                isDark = isDarkBackground,
                onExport = { image ->
                    scope.launch {
                        val file = ShareCardExporter.saveCardFile(context, image, ShareFileNamer.habitsFileName(state.month))
                        ShareCardExporter.shareFile(context, file)
                        state.onSave()
                    }
                }
            )
        }

        val monthHeaderContent: @Composable () -> Unit = {
            MonthHeader(state = state)
        }

        val bodyContent: @Composable ColumnScope.() -> Unit = {
            ShareCardsHeader(state.overrideStyle)

            Spacer(
                modifier = Modifier
                    .height(24.dp)
            )
            ShareCardOptionsGroup {
                // Opening the text editor just sets the flag that the block near the top of this
                // function reads.
                ShareCardsTweakActions(
                    style = state.overrideStyle,
                    card = state.card,
                    onEditText = { showTextEditor = true }
                )
            }
            Spacer(
                modifier = Modifier
                    .height(24.dp)
            )

            ShareCardOptions(state)
        }

        ShareCardSheetBody(
            headerContent = headerContent,
            actionsContent = actionsContent,
            monthHeaderContent = monthHeaderContent,
            bodyContent = bodyContent
        )
    }
}

@Composable
private fun ShareCardOptions(state: HabitGridViewModel) {
    // A null option list is handled the same as an empty one. In both cases nothing is drawn, not
    // even the section title.
    val options = state.selectableOptions.orEmpty()
    if (options.isEmpty()) {
        return
    }

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.dp)
                .padding(bottom = 8.dp)
        ) {
            Text(
                text = stringResource(R.string.share_cards_habit_options_title),
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f)
            )

            // The fixed 5 passed to the format string matches the selection cap enforced in
            // ShareCardOptionItem.
            Text(
                text = stringResource(R.string.share_cards_habit_options_count, 5),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        ShareCardOptionsGroup {
            // Dividers are placed only between items, so a single option shows none.
            options.forEachIndexed { index, item ->
                if (index > 0) {
                    ShareCardOptionDivider()
                }

                ShareCardOptionItem(
                    row = item,
                    state = state
                )
            }
        }
    }
}

@Composable
private fun ShareCardOptionItem(
    row: HabitRow,
    state: HabitGridViewModel
) {
    val isSelected = state.selectedIds.contains(row.id)
    val selectedCount = state.selectedIds.size
    // A selected habit can only be removed while another stays selected; at most 5 can be picked
    val enabled = if (isSelected) selectedCount > 1 else selectedCount < 5

    // Example: with 5 habits selected, every unselected row is disabled. With exactly 1 selected,
    // only that row is disabled, while the other rows stay clickable.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable(enabled = enabled, onClick = { state.toggleSelectedId(row.id) })
            .padding(start = 4.dp, end = 16.dp)
    ) {
        // onCheckedChange is null, so the checkbox only displays the state. All toggling goes
        // through the row's clickable, which shares the same enabled rule.
        Checkbox(
            checked = isSelected,
            onCheckedChange = null,
            enabled = enabled,
            modifier = Modifier
                .padding(all = 12.dp)
        )

        Box(
            modifier = Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(Color(row.color))
        )

        // Only rows that are both disabled and unselected are dimmed to half opacity. A lone
        // selected habit is disabled but stays at full opacity.
        Text(
            text = row.name,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface.copy(
                alpha = if (!enabled && !isSelected) 0.5f else 1.0f
            ),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        // Shows completed over timeline counts as two raw numbers, for example 12 of 30 appears as
        // "12/30".
        Text(
            text = "${row.done}/${row.scheduled}",
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

@Composable
private fun MonthHeader(
    state: HabitGridViewModel
) {
    // The formatter is remembered so it is not rebuilt on every recomposition. The pattern
    // produces the full month name followed by a four-digit year, using the default locale.
    val formatter = remember {
        DateTimeFormatter.ofPattern("MMMM yyyy")
    }

    val label = state.month.format(formatter)
    val canPrev = state.canGoPrevMonth
    val canNext = state.canGoNextMonth

    // Whether each arrow is enabled comes straight from the view model. The method references pass
    // the month changes back to the same state that supplies the title.
    ShareCardsMonthHeader(
        title = label,
        canPrev = canPrev,
        canNext = canNext,
        prevContentDescription = stringResource(R.string.share_cards_prev_month),
        nextContentDescription = stringResource(R.string.share_cards_next_month),
        onPrev = state::previousMonth,
        onNext = state::nextMonth
    )
}
